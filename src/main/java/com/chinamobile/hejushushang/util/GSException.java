/*
 * Checked exception type whose four constructors pass the message and cause straight to Exception.
 * Every other method only calls the inherited Throwable implementation, so it behaves like a plain
 * Exception.
 */
package com.chinamobile.hejushushang.util;

import java.io.PrintStream;
import java.io.PrintWriter;

public class GSException extends Exception
{
    /**
     * Fixed serialization version for this exception class.
     */
    private static final long serialVersionUID = 1L;
    public GSException()
    {
        super();
    }
    
    public GSException(String detailMessage)
    {
        super(detailMessage);
    }
    
    public GSException(String detailMessage, Throwable throwable)
    {
        super(detailMessage, throwable);
    }
    
    public GSException(Throwable throwable)
    {
        super(throwable);
    }
    
    /**
     * Delegating keeps the normal stack capture made when the exception is constructed.
     */
    public Throwable fillInStackTrace()
    {
        return super.fillInStackTrace();
    }
    
    public Throwable getCause()
    {
        return super.getCause();
    }
    
    public String getLocalizedMessage()
    {
        return super.getLocalizedMessage();
    }
    
    public String getMessage()
    {
        return super.getMessage();
    }
    
    public StackTraceElement[] getStackTrace()
    {
        return super.getStackTrace();
    }
    
    /**
     * As in Throwable, a cause can be set only once, and not after a constructor was given one.
     */
    public Throwable initCause(Throwable throwable)
    {
        return super.initCause(throwable);
    }
    
    public void printStackTrace()
    {
        super.printStackTrace();
    }
    
    public void printStackTrace(PrintStream err)
    {
        super.printStackTrace(err);
    }
    
    public void printStackTrace(PrintWriter err)
    {
        super.printStackTrace(err);
    }
    
    public void setStackTrace(
        StackTraceElement[] stackTrace)
    {
        super.setStackTrace(stackTrace);
    }
    
    public String toString()
    {
        return super.toString();
    }
}
