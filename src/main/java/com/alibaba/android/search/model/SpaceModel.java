/*
 * Turns one space search hit, a file or a folder, into a list row. init copies the name,
 * description, kind and ids, plus the size, type and file id found in the extras map. getName and
 * getDesc highlight the keyword, and SpaceInterface builds the description from the space id, name
 * and description. onClick rebuilds a SpaceDo from the same fields and opens either a file detail
 * page or a folder search, chosen by the type string.
 */
package com.alibaba.android.search.model;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.alibaba.android.dingtalkbase.models.dos.space.SpaceDo;
import com.alibaba.dingtalk.cspacebase.space.SpaceInterface;
import com.pnf.dex2jar6;

import unnamed.KeywordHighlighter;
import unnamed.LightAppResultData;

public class SpaceModel extends BaseModel {
    private String mName;
    private String mDesc;
    private String mKind;
    private long mId;
    private String mSpaceId;
    private long mFileSize;
    private String mType;
    private String mFileId;
    private String mKeyword;

    public SpaceModel(LightAppResultData lightAppResultData, String keyword) {
        init(lightAppResultData);
        setModelType(ModelType.Space);
        mKeyword = keyword;
    }

    private void init(LightAppResultData lightAppResultData) {
        if (lightAppResultData != null) {
            mName = lightAppResultData.name;
            mDesc = lightAppResultData.desc;
            mKind = lightAppResultData.kind;
            // An id that ValueUtils cannot turn into a long falls back to 0, and then getId defers
            // to the base class.
            mId = unnamed.ValueUtils.toLong(lightAppResultData.id, 0L);
            mSpaceId = lightAppResultData.spaceId;
            // Without extras, the size stays 0 and the type and file id stay null, so a click goes
            // to the folder branch.
            if (lightAppResultData.extras != null) {
                try {
                    // A missing or non-numeric size, including null, makes Long.parseLong throw
                    // NumberFormatException. It is swallowed, so the size stays 0 and type and
                    // file id are still read.
                    mFileSize = Long.parseLong(lightAppResultData.extras.get("space_file_size"));
                } catch (NumberFormatException ignored) {
                }
                mType = lightAppResultData.extras.get("space_file_type");
                mFileId = lightAppResultData.extras.get("sid");
            }
        }
    }

    @Override
    public String getName() {
        dex2jar6.mark(dex2jar6.check() ? 1 : 0);
        return KeywordHighlighter.highlight(mName, mKeyword);
    }

    @Override
    public String getDesc(Context context) {
        dex2jar6.mark(dex2jar6.check() ? 1 : 0);
        String space = SpaceInterface.getInterfaceImpl().getSearchDesc(
                mSpaceId, mName, mDesc);
        return KeywordHighlighter.highlight(space, mKeyword);
    }

    @Override
    public void onClick(Activity context, View view) {
        dex2jar6.mark(dex2jar6.check() ? 1 : 0);
        SpaceInterface spaceInterface = SpaceInterface.getInterfaceImpl();
        SpaceDo spaceDo = new SpaceDo();
        spaceDo.fileName = mName;
        // The description is passed on as the path and the kind as fileType, while the type from
        // the extras goes into type.
        spaceDo.path = mDesc;
        spaceDo.fileSize = mFileSize;
        spaceDo.fileType = mKind;
        spaceDo.orgId = String.valueOf(mId);
        spaceDo.spaceId = mSpaceId;
        spaceDo.fileId = mFileId;
        spaceDo.type = mType;
        // Only the exact string "file" opens the detail page, with the SpaceDo put into the Bundle
        // under the key "data". Any other type, including null, opens the folder search instead.
        if ("file".equals(mType)) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("data", spaceDo);
            spaceInterface.navForDetail(context, bundle, 0L, null);
        } else {
            spaceInterface.navForSearchFolder(context, spaceDo);
        }
    }

    public String getKind() {
        return mKind;
    }

    public void setKind(String kind) {
        this.mKind = kind;
    }

    @Override
    public String getId() {
        dex2jar6.mark(dex2jar6.check() ? 1 : 0);
        // For example, mId 42 returns "42". An mId of 0 or below, including an id that could not
        // be parsed, falls back to super.getId().
        if (mId > 0) {
            return String.valueOf(mId);
        }
        return super.getId();
    }

    public void setId(long id) {
        this.mId = id;
    }

    public String getSpaceId() {
        return mSpaceId;
    }

    public void setSpaceId(String spaceId) {
        this.mSpaceId = spaceId;
    }

    public long getFileSize() {
        dex2jar6.mark(dex2jar6.check() ? 1 : 0);
        return mFileSize;
    }

    public void setFileSize(long fileSize) {
        this.mFileSize = fileSize;
    }

    public String getType() {
        return mType;
    }

    public void setType(String type) {
        this.mType = type;
    }

    public String getFileId() {
        return mFileId;
    }

    public void setFileId(String fileId) {
        this.mFileId = fileId;
    }
}
