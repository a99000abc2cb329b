/*
 * Holds the resume state for the static ScannerController.resume. invokeSuspend stores the result,
 * sets label's top bit and passes controller, with this same object, back into that method.
 */
package app.bluetooth;

public final class ControllerContinuation extends Q4.c_2 {
    public ScannerController scanner;
    public Object result;
    public int label;
    public final ScannerController controller;

    public ControllerContinuation(ScannerController scannerController, Q4.c_2 continuation) {
        super(continuation);
        this.controller = scannerController;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Only bit 31 is added: a label of 1 becomes -2147483647, and its low bits keep the value
        // 1.
        this.label |= Integer.MIN_VALUE;
        return ScannerController.resume(this.controller, this);
    }
}
