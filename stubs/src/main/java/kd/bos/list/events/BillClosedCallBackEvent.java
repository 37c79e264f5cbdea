// Stand-in (stubs/) for the host platform's event when a bill opened from a list closes.
package kd.bos.list.events;

import java.util.EventObject;

public class BillClosedCallBackEvent extends EventObject {
    public BillClosedCallBackEvent(Object source) {
        super(source);
    }
}
