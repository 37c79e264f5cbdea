// Stand-in (stubs/) for the swc/hsbs tax-direct service: the switch is the setting host.taxdirect.
package host.service;

public class TaxDirectService {
    public Boolean getTaxDirectStatus() {
        return Boolean.getBoolean("host.taxdirect");
    }
}
