/*
 * Routes each device wrapper's logging into the native log through one shared formatter. The
 * printer, display, keyboard, scanner and simple-serial wrappers, plus the comm-box manager and
 * its boxes, are subclassed here. Their four logging hooks (call, return, exception, event) pass a
 * LOGIF code and the object's handle to processOutputLogData or processOutputExceptionLog. Both
 * helpers build one message string and hand it to nativeLogOutput, inherited from NativeDevice.
 * The inner classes are non-static, so each must be created from an instance of a concrete
 * subclass, and its hooks use that instance's helpers.
 */
package com.epson.eposdevice;

import com.epson.eposdevice.commbox.CommBoxManager;
import com.epson.eposdevice.display.Display;
import com.epson.eposdevice.keyboard.Keyboard;
import com.epson.eposdevice.printer.Printer;
import com.epson.eposdevice.scanner.Scanner;
import com.epson.eposdevice.simpleserial.SimpleSerial;

import java.io.PrintWriter;
import java.io.StringWriter;

abstract class DeviceInnerImplement extends NativeDevice{
    /**
     * Type codes passed as the first argument of nativeLogOutput: 0 for a call entry, 1 for a
     * return with values, 2 for exception output and 3 for an event callback.
     */
    protected int LOGIF_FUNC_IN = 0;
    protected int LOGIF_FUNC_OUT_WITH_RET = 1;
    protected int LOGIF_FUNC_OUT_WITHOUT_RET = 2;
    protected int LOGIF_FUNC_CB_EVENT = 3;

    /**
     * Lets the log formatter print any wrapped device or box as its handle in hex rather than
     * through toString.
     */
    protected interface IHandleObject {
        public long getDeviceHandle();
    }

    /**
     * Adds deleteInstance so device wrappers can be released through one common type. The comm-box
     * manager implements only IHandleObject and keeps its own protected deleteInstance.
     */
    protected interface IDeviceObject extends IHandleObject {
        public void deleteInstance();
    }

    /**
     * The four hook overrides below are repeated verbatim in the display, keyboard, scanner,
     * simple-serial and comm-box manager classes, so a change to one should be made to all of
     * them.
     */
    protected class PrinterInner extends Printer implements IDeviceObject {
        protected PrinterInner(long handle) {
            super(handle);
        }

        public long getDeviceHandle() {
            // This handle comes from the Printer base class. It tags every log line this printer
            // writes, and it is what gets printed whenever the printer appears as a log argument.
            return this.getInnerHandle();
        }

        public void deleteInstance() {
            innerDeleteInstance();
        }

        @Override
        protected void outputLogCallFunction(String functionName, Object ... args) {
            processOutputLogData(LOGIF_FUNC_IN, this.getDeviceHandle(), functionName, args);
        }
        @Override
        protected void outputLogReturnFunction(String functionName, Object ... args) {
            processOutputLogData(LOGIF_FUNC_OUT_WITH_RET, this.getDeviceHandle(), functionName, args);
        }
        @Override
        protected void outputException(String functionName, Exception ex) {
            // Exceptions use code 2, and the message is the stack trace instead of an argument
            // list.
            processOutputExceptionLog(LOGIF_FUNC_OUT_WITHOUT_RET, this.getDeviceHandle(), functionName, ex);
        }
        @Override
        protected void outputLogEvent(String functionName, Object ... args) {
            processOutputLogData(LOGIF_FUNC_CB_EVENT, this.getDeviceHandle(), functionName, args);
        }
    }

    protected class DisplayInner extends Display implements IDeviceObject {
        protected DisplayInner(long handle) {
            super(handle);
        }

        public long getDeviceHandle() {
            return this.getInnerHandle();
        }

        public void deleteInstance() {
            innerDeleteInstance();
        }

        @Override
        protected void outputLogCallFunction(String functionName, Object ... args) {
            processOutputLogData(LOGIF_FUNC_IN, this.getDeviceHandle(), functionName, args);
        }
        @Override
        protected void outputLogReturnFunction(String functionName, Object ... args) {
            processOutputLogData(LOGIF_FUNC_OUT_WITH_RET, this.getDeviceHandle(), functionName, args);
        }
        @Override
        protected void outputException(String functionName, Exception ex) {
            processOutputExceptionLog(LOGIF_FUNC_OUT_WITHOUT_RET, this.getDeviceHandle(), functionName, ex);
        }
        @Override
        protected void outputLogEvent(String functionName, Object ... args) {
            processOutputLogData(LOGIF_FUNC_CB_EVENT, this.getDeviceHandle(), functionName, args);
        }
    }

    protected class KeyboardInner extends Keyboard implements IDeviceObject {
        protected KeyboardInner(long handle) {
            super(handle);
        }

        public long getDeviceHandle() {
            return this.getInnerHandle();
        }

        public void deleteInstance() {
            innerDeleteInstance();
        }

        @Override
        protected void outputLogCallFunction(String functionName, Object ... args) {
            processOutputLogData(LOGIF_FUNC_IN, this.getDeviceHandle(), functionName, args);
        }
        @Override
        protected void outputLogReturnFunction(String functionName, Object ... args) {
            processOutputLogData(LOGIF_FUNC_OUT_WITH_RET, this.getDeviceHandle(), functionName, args);
        }
        @Override
        protected void outputException(String functionName, Exception ex) {
            processOutputExceptionLog(LOGIF_FUNC_OUT_WITHOUT_RET, this.getDeviceHandle(), functionName, ex);
        }
        @Override
        protected void outputLogEvent(String functionName, Object ... args) {
            processOutputLogData(LOGIF_FUNC_CB_EVENT, this.getDeviceHandle(), functionName, args);
        }
    }

    protected class ScannerInner extends Scanner implements IDeviceObject {
        protected ScannerInner(long handle) {
            super(handle);
        }

        public long getDeviceHandle() {
            return this.getInnerHandle();
        }

        public void deleteInstance() {
            innerDeleteInstance();
        }

        @Override
        protected void outputLogCallFunction(String functionName, Object ... args) {
            processOutputLogData(LOGIF_FUNC_IN, this.getDeviceHandle(), functionName, args);
        }
        @Override
        protected void outputLogReturnFunction(String functionName, Object ... args) {
            processOutputLogData(LOGIF_FUNC_OUT_WITH_RET, this.getDeviceHandle(), functionName, args);
        }
        @Override
        protected void outputException(String functionName, Exception ex) {
            processOutputExceptionLog(LOGIF_FUNC_OUT_WITHOUT_RET, this.getDeviceHandle(), functionName, ex);
        }
        @Override
        protected void outputLogEvent(String functionName, Object ... args) {
            processOutputLogData(LOGIF_FUNC_CB_EVENT, this.getDeviceHandle(), functionName, args);
        }
    }

    protected class SimpleSerialInner extends SimpleSerial implements IDeviceObject {
        protected SimpleSerialInner(long handle) {
            super(handle);
        }

        public long getDeviceHandle() {
            return this.getInnerHandle();
        }

        public void deleteInstance() {
            innerDeleteInstance();
        }

        @Override
        protected void outputLogCallFunction(String functionName, Object ... args) {
            processOutputLogData(LOGIF_FUNC_IN, this.getDeviceHandle(), functionName, args);
        }
        @Override
        protected void outputLogReturnFunction(String functionName, Object ... args) {
            processOutputLogData(LOGIF_FUNC_OUT_WITH_RET, this.getDeviceHandle(), functionName, args);
        }
        @Override
        protected void outputException(String functionName, Exception ex) {
            processOutputExceptionLog(LOGIF_FUNC_OUT_WITHOUT_RET, this.getDeviceHandle(), functionName, ex);
        }
        @Override
        protected void outputLogEvent(String functionName, Object ... args) {
            processOutputLogData(LOGIF_FUNC_CB_EVENT, this.getDeviceHandle(), functionName, args);
        }
    }

    protected class CommBoxManagerInner extends CommBoxManager implements IHandleObject {
        protected CommBoxManagerInner(long handle) {
            super(handle);
        }

        public long getDeviceHandle() {
            return this.getInnerHandle();
        }

        /**
         * This is protected, unlike the device wrappers' public version, because the manager does
         * not implement IDeviceObject.
         */
        protected void deleteInstance() {
            innerDeleteInstance();
        }

        /**
         * A box has its own handle, read via getHandle, but every hook below forwards to the
         * enclosing manager. Box log lines therefore carry the manager's handle. The box's own
         * handle appears only when the box is passed as a log argument.
         */
        protected class CommBoxInner extends CommBoxAccessor implements IHandleObject {
            protected CommBoxInner(long handle) {
                super(handle);
            }

            public long getDeviceHandle() {
                return this.getHandle();
            }

            @Override
            protected void outputBoxLogCallFunction(String functionName, Object ... args) {
                CommBoxManagerInner.this.outputLogCallFunction(functionName, args);
            }
            @Override
            protected void outputBoxLogReturnFunction(String functionName, Object ... args) {
                CommBoxManagerInner.this.outputLogReturnFunction(functionName, args);
            }
            @Override
            protected void outputBoxException(String functionName, Exception ex) {
                CommBoxManagerInner.this.outputException(functionName, ex);
            }
            @Override
            protected void outputBoxLogEvent(String functionName, Object ... args) {
                CommBoxManagerInner.this.outputLogEvent(functionName, args);
            }
        }

        @Override
        protected CommBoxManagerInner.CommBoxInner createCommBoxInstance(long handle) {
            return new CommBoxInner(handle);
        }

        @Override
        protected void outputLogCallFunction(String functionName, Object ... args) {
            processOutputLogData(LOGIF_FUNC_IN, this.getDeviceHandle(), functionName, args);
        }
        @Override
        protected void outputLogReturnFunction(String functionName, Object ... args) {
            processOutputLogData(LOGIF_FUNC_OUT_WITH_RET, this.getDeviceHandle(), functionName, args);
        }
        @Override
        protected void outputException(String functionName, Exception ex) {
            processOutputExceptionLog(LOGIF_FUNC_OUT_WITHOUT_RET, this.getDeviceHandle(), functionName, ex);
        }
        @Override
        protected void outputLogEvent(String functionName, Object ... args) {
            processOutputLogData(LOGIF_FUNC_CB_EVENT, this.getDeviceHandle(), functionName, args);
        }
    }

    /**
     * Builds a parenthesised, comma-separated argument list: null prints as null, strings as they
     * are, handle objects in hex and anything else through toString. For example, args ("COM1",
     * null, 7) give "(COM1, null, 7)", and a printer with handle 0x1a2b gives "(00001a2b)". A null
     * or empty args array gives "()".
     */
    protected void processOutputLogData(final int funcType, final long deviceHandle, final String functionName, final Object ... args) {
        String message = new String("(");
        if (args != null) {
            // The separator starts empty and becomes ", " after the first element. No comma comes
            // before the first argument or after the last.
            String comma = "";
            for (int i = 0; i < args.length; i++) {
                message += comma;
                if (args[i] == null) {
                    message += "null";
                }
                else if (args[i] instanceof String) {
                    message += (String)args[i];
                }
                else if (args[i] instanceof IHandleObject) {
                    // %08x zero-pads to at least eight hex digits. A longer handle prints in full,
                    // and a negative one prints as its sixteen-digit two's-complement form.
                    message += String.format("%08x", ((IHandleObject) args[i]).getDeviceHandle());
                }
                else {
                    message += args[i].toString();
                }
                comma = ", ";
            }
        }
        message += ")";
        // Handed to native code along with the caller's type code and handle.
        nativeLogOutput(funcType, deviceHandle, functionName, message);
    }

    /**
     * Writes the exception's full stack trace, including any chained causes, into a string and
     * logs it in place of an argument list. A null ex throws NullPointerException at
     * printStackTrace.
     */
    protected void processOutputExceptionLog(final int funcType, final long deviceHandle, final String functionName, Exception ex) {
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        ex.printStackTrace(printWriter);
        // Flushed before the StringWriter is read, so everything printed is in the text passed to
        // nativeLogOutput.
        printWriter.flush();
        nativeLogOutput(funcType, deviceHandle, functionName, writer.toString());
    }
}
