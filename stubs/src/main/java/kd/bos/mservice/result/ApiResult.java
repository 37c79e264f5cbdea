// Stand-in (stubs/) for the host platform's service result.
package kd.bos.mservice.result;

public class ApiResult {
    private final Object data;

    public ApiResult(Object data) {
        this.data = data;
    }

    public Object getData() {
        return data;
    }
}
