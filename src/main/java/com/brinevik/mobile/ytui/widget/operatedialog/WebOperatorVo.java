package com.brinevik.mobile.ytui.widget.operatedialog;

/**
 * A choice shown by its name that stands for a function code the caller acts on.
 */
public class WebOperatorVo extends OperatorVo {

    private static final long serialVersionUID = 1L;

    private String name;
    private String func;

    public WebOperatorVo(String name, String func) {
        this.name = name;
        this.func = func;
    }

    public String getName() {
        return name;
    }

    public String getFunc() {
        return func;
    }

    @Override
    public String toString() {
        return name;
    }
}
