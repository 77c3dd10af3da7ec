/*
 * Downloads asynchronously: it wraps an HttpServer task for url and listener in a FutureTask and
 * queues it on the shared pool.
 */
package com.calnolia.updateutils.http;

import java.util.concurrent.FutureTask;

public class Volley {

    public static void downFile(String url,IHttpListener httpListener){
        HttpServer httpServer=new HttpServer();
        HttpTask task=new HttpTask(url,httpServer,httpListener);
        FutureTask futureTask=new FutureTask(task,null);
        ThreadPollManager.getInstance().add(futureTask);
    }

}
