// Stand-in for Aliyun's SLS log producer (not served): keeps each log and writes it to logcat.
package com.aliyun.sls.android.producer;

import java.util.ArrayList;
import java.util.List;

public class LogProducerClient {

    private final List<Log> logs = new ArrayList<>();

    public synchronized void addLog(Log log) {
        logs.add(log);
        android.util.Log.i("LogProducer", log.getContent().toString());
    }
}
