package cn.norrovia.module.modulecheck;

import android.view.View;

import cn.norrovia.core.ULConfig;
import cn.norrovia.utils.ULTool;

import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

import java.util.HashMap;

/**
 * Base of the tester panels that MCULManager shows, one per module.
 */
public abstract class MCULBase {

    public abstract View getGroupLayout();

    public abstract void initView();

    public abstract void removeView();

    public abstract void updateUi();

    public abstract void initData();

    public abstract void onClick();

    /**
     * True when the pay info holds the pay id.
     */
    public boolean checkId(String payId, JsonObject payInfo) {
        // get is null only for an absent member, so a member holding JSON null still counts as
        // present.
        return payInfo != null && payId != null && payInfo.get(payId) != null;
    }

    public JsonValue getTestPayData(String payId) {
        return new JsonObject()
                .add("payId", payId)
                .add("isStopDispatch", true);
    }

    public JsonValue getTestAdvData(String advId) {
        return new JsonObject()
                .add("advId", advId)
                .add("tag", "moduleCheck")
                .add("isStopDispatch", true);
    }

    /**
     * The first advId in the base adv info whose type is the "type" of map.get(key) (a JSON
     * string like {"type":"video"}); "" when none or when the value isn't JSON.
     */
    public String getAdvId(HashMap<String, String> map, String key) {
        // Any exception here, including text that is not JSON, gives "".
        String type;
        try {
            type = ULTool.GetJsonVal(JsonObject.readFrom(map.get(key)), "type", "");
        } catch (Exception e) {
            return "";
        }
        JsonObject advInfo = ULTool.GetJsonValObject(ULConfig.getConfigJsonObject(), "s_sdk_adv_base_info", null);
        // A member without a "type" reads as "", so an empty type would match it; hence the early
        // return.
        if (advInfo == null || "".equals(type)) {
            return "";
        }
        // Members come in document order. With {"a1":{"type":"banner"},"a2":{"type":"video"}} and
        // type "video", the answer is "a2".
        for (JsonObject.Member member : advInfo) {
            JsonValue value = member.getValue();
            if (value.isObject() && type.equals(ULTool.GetJsonVal(value.asObject(), "type", ""))) {
                return member.getName();
            }
        }
        return "";
    }
}
