/*
 * One express entry of datetime, remark and zone strings; equals and hashCode use only datetime
 * and remark, so two entries that differ only in zone are equal and merge into one in a HashSet.
 */
package com.cyvonia.app.qingdaopublicouting.domain;

public class ExpressQueryResultDescList {
    public String datetime;
    public String remark;
    public String zone;

    @Override
    public String toString() {
        return "ExpressQueryResultDescList{" +
                "datetime='" + datetime + '\'' +
                ", remark='" + remark + '\'' +
                ", zone='" + zone + '\'' +
                '}';
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    @Override
    public boolean equals(Object obj) {
        // instanceof is false for null, so equals(null) returns false without a separate null
        // check.
        if (!(obj instanceof ExpressQueryResultDescList)) {
            return false;
        }

        ExpressQueryResultDescList other = (ExpressQueryResultDescList) obj;
        // Each field is compared null-safely: two nulls match, while a null against a non-null
        // does not.
        return (this.remark == null ? other.remark == null : this.remark.equals(other.remark))
                && (this.datetime == null ? other.datetime == null : this.datetime.equals(other.datetime));
    }

    /**
     * Mixes datetime and remark in that order, matching equals. With both null: 31 * (0 * 31 + 0) =
     * 0.
     */
    @Override
    public int hashCode() {
       return 31 * ((datetime != null ? datetime.hashCode() : 0) * 31 + (remark != null ? remark.hashCode() : 0));

    }


}
