/*
 * Runs a subclass's doInBackground off the UI thread and posts its result, or the exception it
 * threw, to a BackgroundTaskCallBack on the Activity's UI thread. execute either creates a private
 * single-thread executor that run shuts down afterwards, or submits the task to an executor the
 * caller supplies. The callback comes from the constructor, from setCallBack, or from the context
 * when it implements the callback interface.
 */
package com.lanlalor.framework.workers;

import android.app.Activity;
import android.content.Context;

import com.lanlalor.framework.callbacks.BackgroundTaskCallBack;
import com.lanlalor.framework.common.CommonLogger;
import com.lanlalor.framework.enums.LogType;
import com.lanlalor.framework.managers.NetworkManager;
import com.lanlalor.framework.util.RouteManager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class BackgroundTask<T> extends Thread {

    private static final String TAG = "BackgroundTask";

    private Context _context;
    private BackgroundTaskCallBack<T> _callBack;
    private com.lanlalor.framework.managers.SecurityManager securityManager;
    private ExecutorService _executor;

    /**
     * Built lazily on the first call, then reused.
     */
    protected com.lanlalor.framework.managers.SecurityManager getSecurityManager(){
        if( securityManager == null ){
            securityManager = new com.lanlalor.framework.managers.SecurityManager(_context);
        }
        return securityManager;
    }

    protected BackgroundTask(Context context) {
        this._context = context;
        try {
            // The cast is unchecked, so the callback's type argument is never verified against T.
            if(_context instanceof BackgroundTaskCallBack<?>)
                _callBack = (BackgroundTaskCallBack<T>) _context;
        } catch (Exception e){
            CommonLogger.log(TAG , e, LogType.ERROR);
        }
    }

    protected BackgroundTask(Context context, BackgroundTaskCallBack<T> callBack){
        this._context = context;
        this._callBack = callBack;
    }

    protected NetworkManager getNetworkManager(){
        return new NetworkManager(_context);
    }

    protected RouteManager getRouterBuilder(int urlId){
        RouteManager builder = new RouteManager(_context);
        builder.setHostId(urlId);
        return builder;
    }

    protected abstract T doInBackground() throws Exception;

    @Override
    public void run() {
        try {
            CommonLogger.log(TAG, "background begin", LogType.WARNING);
            T result = doInBackground();
            notify(result);
            this.releaseExecutor();
        } catch (Exception exception){
            CommonLogger.log(TAG, exception, LogType.ERROR);
            notify(exception);
            this.releaseExecutor();
        }
    }

    // Delivers the result (or the exception) to the callback on the UI thread
    private <R> void notify(final R result){
        try {
            CommonLogger.log(TAG, "background finished", LogType.WARNING);
            // Only an Activity context gets notified, because runOnUiThread is needed; with any
            // other context the result is dropped.
            if(_context instanceof Activity)
                ((Activity)_context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Results and exceptions share this one path, so a result whose type is
                        // itself an Exception goes to the exception overload.
                        boolean isException = result instanceof Exception;

                        if(getCallBack() != null) {
                            if(isException){
                                getCallBack().runOnUIThread((Exception)result);
                            } else {
                                getCallBack().runOnUIThread((T)result);
                            }
                        }
                    }
                });
        }catch (Exception exception){
            CommonLogger.log(TAG, exception, LogType.ERROR);
        }
    }

    private void releaseExecutor(){
        if(_executor != null) {
            _executor.shutdownNow();
            _executor = null;
        }
    }

    public void execute(){
        // Each call makes a new executor, kept so that run can shut it down once the task ends.
        _executor = Executors.newSingleThreadExecutor();
        _executor.execute(this);
    }

    public void execute(ExecutorService executor){
        // The supplied executor is not stored, so releaseExecutor leaves it running for the caller
        // to manage.
        if(executor == null) return;
        executor.execute(this);
    }

    public void setCallBack(BackgroundTaskCallBack<T> callBack){
        this._callBack = callBack;
    }

    public Context getContext() {
        return _context;
    }

    public BackgroundTaskCallBack<T> getCallBack() {
        // Falls back to the context when no callback is set, so a null passed to setCallBack is
        // replaced again if the context implements the interface.
        if(_callBack == null && _context instanceof BackgroundTaskCallBack<?>){
            _callBack = (BackgroundTaskCallBack<T>) _context;
        }
        return _callBack;
    }
}
