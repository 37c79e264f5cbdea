// Stand-in (stubs/) for the host platform's kinds of confirmation dialog.
package kd.bos.form;

public enum ConfirmTypes {
    Default, Delete
}
