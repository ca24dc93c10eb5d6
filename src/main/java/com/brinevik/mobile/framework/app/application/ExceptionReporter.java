/*
 * Passes a throwable to the registered processors in the order they were added, and stops at the
 * first one whose onProcess returns true. As the default uncaught-exception handler, it runs the
 * processors, clears the application's activity stack, and then hands the same thread and
 * throwable to the handler that was the default when this reporter was built.
 */
package com.brinevik.mobile.framework.app.application;

import java.util.ArrayList;
import java.util.List;

/**
 * 捕捉全局异常并提交异常处理器处理的类.
 * <br/>
 * 用户可在使用者的程序内继承 {@link IExceptionProcessor}
 * 并将捕捉到的全局异常提交给用户自定义的异常处理器进行处理.
 * <br/>
 * 异常处理器的顺序为自定义异常处理器顺序.
 * <br/>
 * 在将Throwable对象提交给用户注册的异常处理器后，返回为true的话则停止将异常提交给其他异常处理器，返回为false则将异常继续提交给下一个异常处理器处理.
 */
public class ExceptionReporter implements Thread.UncaughtExceptionHandler {

    /**
     * Read in the constructor, before YTBaseApplication installs this reporter, so it holds the
     * earlier default handler that uncaughtException calls last.
     */
    private Thread.UncaughtExceptionHandler previousHandler = null;
    private List<IExceptionProcessor> processors = new ArrayList<>();
    private YTBaseApplication application;

    public ExceptionReporter(YTBaseApplication application) {
        this.application = application;
        previousHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    public void addProcessor( IExceptionProcessor processor ) {
        if(processor != null){
            processors.add(processor);
        }
    }

    public void clearProcessor(){
        processors.clear();
    }

    public void handleException(Throwable e) {
        if(e != null && processors != null && processors.size() > 0){
            for (IExceptionProcessor exceptionProcessor : processors) {
                // A true result ends the loop, so later processors never see this throwable; with
                // processors [A, B] and A returning true, B is skipped.
                if(exceptionProcessor.onProcess(e)){
                    break;
                }
            }
        }
    }

    public void removeProcessor( IExceptionProcessor processor ) {
        if(processor != null){
            processors.remove(processor);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable e) {
        handleException(e);
        // Runs after the processors have had their turn and before the earlier handler is called.
        application.clearActivityStack();
        previousHandler.uncaughtException(thread, e);
    }
}
