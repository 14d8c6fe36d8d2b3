#!/usr/bin/env python3
"""Makes the ETC module's local databases that DBManager opens (res/raw):
garvimex_city   - province, city, district: code, pcode, name (GBK bytes, column 2), as CityActivity reads them;
garvimex_carinfo - carbrand and cartype, empty: CityActivity fills them from /app/vehicle/get.
Run: python3 build/etc_city_db.py"""
import os
import sqlite3

RAW = os.path.join(os.path.dirname(os.path.abspath(__file__)), '..', 'src', 'main', 'res', 'raw')
PLACES = {
    ('370000', '山东省'): {
        ('370200', '青岛市'): [('370202', '市南区'), ('370203', '市北区'), ('370211', '黄岛区'), ('370212', '崂山区'), ('370213', '李沧区'), ('370214', '城阳区')],
        ('370100', '济南市'): [('370102', '历下区'), ('370103', '市中区'), ('370105', '天桥区')],
        ('370700', '潍坊市'): [('370702', '潍城区'), ('370705', '奎文区')],
    },
    ('110000', '北京市'): {
        ('110100', '北京市'): [('110101', '东城区'), ('110102', '西城区')],
    },
}


def make(name, script, rows=()):
    path = os.path.join(RAW, name)
    if os.path.exists(path):
        os.remove(path)
    db = sqlite3.connect(path)
    db.executescript(script)
    for table, values in rows:
        db.execute('insert into %s values (?, ?, ?)' % table, values)
    db.commit()
    db.close()


rows = []
for (pcode, pname), cities in PLACES.items():
    rows.append(('province', (pcode, '', pname.encode('gbk'))))
    for (ccode, cname), districts in cities.items():
        rows.append(('city', (ccode, pcode, cname.encode('gbk'))))
        for dcode, dname in districts:
            rows.append(('district', (dcode, ccode, dname.encode('gbk'))))
make('garvimex_city', 'create table province (code text, pcode text, name blob);'
     'create table city (code text, pcode text, name blob);'
     'create table district (code text, pcode text, name blob);', rows)
make('garvimex_carinfo', 'create table carbrand (brandname text);'
     'create table cartype (brandname text, typename text);')
