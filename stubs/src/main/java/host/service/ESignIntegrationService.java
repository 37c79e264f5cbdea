// Stand-in (stubs/) for the ceco/ccas e-sign integration service: creates an enterprise row (ccas_enterprise) per
// item that has a company name and a credit code, fails the others, and returns counts and reasons.
package host.service;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import host.Store;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.mservice.result.ApiResult;

public class ESignIntegrationService {
    @SuppressWarnings("unchecked")
    public ApiResult createEnterprise(Map<String, Object> argMap) {
        int success = 0;
        List<String> reasons = new ArrayList<>();
        for (Map<String, Object> item : (List<Map<String, Object>>) argMap.get("dataList")) {
            Object name = item.get("companyname");
            Object code = item.get("uniformsocialcreditcode");
            if (name == null || name.toString().isBlank() || code == null || code.toString().isBlank()) {
                reasons.add(item.get("enterprise") + ": companyname and uniformsocialcreditcode are required");
                continue;
            }
            DynamicObject enterprise = new DynamicObject("ccas_enterprise");
            item.forEach(enterprise::set);
            Store.save(enterprise);
            success++;
        }
        Map<String, Object> data = new HashMap<>();
        data.put("successCount", success);
        data.put("failCount", reasons.size());
        data.put("failReasons", reasons);
        return new ApiResult(data);
    }
}
