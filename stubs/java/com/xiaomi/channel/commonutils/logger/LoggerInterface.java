// Stand-in for the Xiaomi push SDK (not served by any registry): the logger callback the app hands to Logger.setLogger.
package com.xiaomi.channel.commonutils.logger;

public interface LoggerInterface {

    void log(String content, Throwable t);

    void log(String content);

    void setTag(String tag);
}
