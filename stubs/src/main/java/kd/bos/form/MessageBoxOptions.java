// Stand-in (stubs/) for the host platform's message box buttons.
package kd.bos.form;

public enum MessageBoxOptions {
    OKCancel
}
