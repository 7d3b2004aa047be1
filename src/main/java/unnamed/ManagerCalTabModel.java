/*
 * Holds one manager-calendar tab as decoded from the wire: decode receives one field at a time,
 * keyed by the number in that field's @FieldId, and stores the value in the matching field. A
 * field that is never sent stays null, so readers must null-check each one, including the Integer
 * level and orgNodeNum. Through calTabModels a tab holds child tabs of this same class, so tabs
 * can form a tree of any depth.
 */
package unnamed;

import com.alibaba.android.dingtalk.userbase.idl.OrgNodeItemModel;
import com.selrovel.idl.FieldId;
import java.util.List;
import java.util.Map;

/** One tab of the manager (attendance) calendar, possibly with child tabs. */
public final class ManagerCalTabModel implements WireMessage {
    @FieldId(1)
    public Integer styleType;
    @FieldId(2)
    public String appId;
    @FieldId(3)
    public String subAppId;
    @FieldId(4)
    public String appIcon;
    @FieldId(5)
    public List<ManagerCalTextModel> textModels;
    @FieldId(6)
    public ManagerCalLinkModel linkModel;
    @FieldId(7)
    public List<OrgNodeItemModel> orgNodes;
    @FieldId(8)
    public List<ManagerCalTabModel> calTabModels;
    @FieldId(9)
    public Map<String, String> attributeMap;
    @FieldId(10)
    public Map<String, String> extension;
    @FieldId(11)
    public Integer level;
    @FieldId(12)
    public Integer orgNodeNum;
    @FieldId(13)
    public String orderAttributeStr;

    @Override
    @SuppressWarnings("unchecked")
    public final void decode(int fieldId, Object fieldValue) {
        // Each case casts and stores the value, and a later value for the same id overwrites the
        // earlier one. A value of the wrong type throws ClassCastException. The List and Map casts
        // are unchecked, so wrong element types only fail when an element is read.
        switch (fieldId) {
            case 1:
                this.styleType = (Integer) fieldValue;
                return;
            case 2:
                this.appId = (String) fieldValue;
                return;
            case 3:
                this.subAppId = (String) fieldValue;
                return;
            case 4:
                this.appIcon = (String) fieldValue;
                return;
            case 5:
                this.textModels = (List<ManagerCalTextModel>) fieldValue;
                return;
            case 6:
                this.linkModel = (ManagerCalLinkModel) fieldValue;
                return;
            case 7:
                this.orgNodes = (List<OrgNodeItemModel>) fieldValue;
                return;
            case 8:
                this.calTabModels = (List<ManagerCalTabModel>) fieldValue;
                return;
            case 9:
                this.attributeMap = (Map<String, String>) fieldValue;
                return;
            case 10:
                this.extension = (Map<String, String>) fieldValue;
                return;
            case 11:
                this.level = (Integer) fieldValue;
                return;
            case 12:
                this.orgNodeNum = (Integer) fieldValue;
                return;
            case 13:
                this.orderAttributeStr = (String) fieldValue;
                return;
            // Ids with no field here are ignored without error, so a message carrying extra fields
            // still decodes.
            default:
                return;
        }
    }
}
