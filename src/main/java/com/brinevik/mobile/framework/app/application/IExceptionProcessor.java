package com.brinevik.mobile.framework.app.application;

/**
 * 全局异常处理器，由 {@link ExceptionReporter} 按注册顺序调用。
 */
public interface IExceptionProcessor {

    /**
     * 处理异常
     *
     * @param throwable 未捕获的异常
     * @return true 表示已处理完毕，不再交给后续处理器
     */
    boolean onProcess(Throwable throwable);
}
