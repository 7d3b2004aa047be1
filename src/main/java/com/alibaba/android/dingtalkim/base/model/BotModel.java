/*
 * Marshal model of a bot whose 25 fields are filled one at a time by decode, keyed by the number
 * in each field's FieldId annotation. All fields are boxed or reference types, so a field never
 * passed to decode stays null, and BotModelObject.fromIdl later maps many of those nulls to
 * defaults. Nested values arrive already built: conv as a ConvModel, topicList as a list of
 * TopicModel and botTemplateModel as a BotTemplateModel.
 */
package com.alibaba.android.dingtalkim.base.model;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;
import java.util.Map;

public class BotModel implements Marshal {
    @FieldId(1)
    public Long                            botId;
    @FieldId(2)
    public String                          name;
    @FieldId(3)
    public String                          icon;
    @FieldId(4)
    public Boolean                         isCreator;
    @FieldId(5)
    public Integer                         status;
    @FieldId(6)
    public String                          url;
    @FieldId(7)
    public ConvModel                       conv;
    @FieldId(8)
    public String                          type;
    @FieldId(9)
    public Long                            templateId;
    @FieldId(10)
    public Map<String, String>             extension;
    @FieldId(11)
    public Integer                         manageable;
    @FieldId(12)
    public String                          guideURL;
    @FieldId(13)
    public Long                            creatorId;
    @FieldId(14)
    public String                          creatorNick;
    @FieldId(15)
    public Long                            botUid;
    @FieldId(16)
    public String                          mobileGuideURL;
    @FieldId(17)
    public Integer                         mobileSwitch;
    @FieldId(18)
    public String                          targetURL;
    @FieldId(19)
    public Integer                         function;
    @FieldId(20)
    public String                          settingBotURL;
    @FieldId(21)
    public List<TopicModel>                topicList;
    @FieldId(22)
    public String                          outgoingUrl;
    @FieldId(23)
    public BotTemplateModel                botTemplateModel;
    @FieldId(24)
    public String						   outgoingToken;
    @FieldId(25)
    public String						   directSettingBotURL;

    @Override
    public void decode(int fieldId, Object field) {
        // Each case number must equal the FieldId of the field it sets. A new field needs both an
        // annotation and a case here, or the default branch drops its value without notice.
        switch(fieldId){
            case 1:
                // The value must already be a Long; an Integer or any other type throws
                // ClassCastException here rather than being converted.
                this.botId = (Long) field;
                break;
            case 2:
                this.name = (String) field;
                break;
            case 3:
                this.icon = (String) field;
                break;
            case 4:
                // BotModelObject.fromIdl unboxes this only after a null check, so a missing flag
                // becomes false.
                this.isCreator = (Boolean) field;
                break;
            case 5:
                this.status = (Integer) field;
                break;
            case 6:
                this.url = (String) field;
                break;
            case 7:
                this.conv = (ConvModel) field;
                break;
            case 8:
                this.type = (String) field;
                break;
            case 9:
                this.templateId = (Long) field;
                break;
            case 10:
                // The map's key and value types are not checked by this cast. A map holding
                // non-string entries only fails later, where an entry is read as a String.
                this.extension = (Map<String, String>) field;
                break;
            case 11:
                this.manageable = (Integer) field;
                break;
            case 12:
                this.guideURL = (String) field;
                break;
            case 13:
                this.creatorId = (Long) field;
                break;
            case 14:
                this.creatorNick = (String) field;
                break;
            case 15:
                this.botUid = (Long) field;
                break;
            case 16:
                this.mobileGuideURL = (String) field;
                break;
            case 17:
                this.mobileSwitch = (Integer) field;
                break;
            case 18:
                this.targetURL = (String) field;
                break;
            case 19:
                this.function = (Integer) field;
                break;
            case 20:
                this.settingBotURL = (String) field;
                break;
            case 21:
                // As with the map, element types are unchecked here; each entry is only cast to
                // TopicModel where it is read.
                this.topicList = (List<TopicModel>) field;
                break;
            case 22:
                this.outgoingUrl = (String) field;
                break;
            case 23:
                this.botTemplateModel = (BotTemplateModel) field;
                break;
            case 24:
                this.outgoingToken = (String) field;
                break;
            case 25:
                this.directSettingBotURL = (String) field;
                break;
            // Ids outside 1 to 25 are ignored and leave every field unchanged.
            default:
                break;
        }
    }

}
