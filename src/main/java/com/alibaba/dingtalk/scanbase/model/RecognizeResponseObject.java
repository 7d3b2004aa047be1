/*
 * App-side recognition result: an optional mediaId and a list of CardInfoObject entries, exposed
 * to Gson and transferable through Parcelable or Serializable. fromIDLModel turns each wire
 * CardInfo into a CardInfoObject, and toIDLModel does the reverse for each entry. mediaId has no
 * field in RecognizeResponseModel, so fromIDLModel leaves it null and toIDLModel drops it.
 * writeToParcel and the Parcel constructor carry mediaId and the whole list. Every method first
 * defers to the static IpChange dispatcher when AndroidInstantRuntime supports its id.
 */
package com.alibaba.dingtalk.scanbase.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.dingtalk.scanbase.idl.model.CardInfo;
import com.alibaba.dingtalk.scanbase.idl.model.RecognizeResponseModel;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RecognizeResponseObject implements
        Serializable, Parcelable
{
    private static transient IpChange $ipChange;

    private static final long serialVersionUID = -6630105469559609732L;

    @Expose
    public String   mediaId;

    @Expose
    public List<CardInfoObject> results;


    public RecognizeResponseObject()
    {

    }


    /**
     * Null infos leave results null, while an empty infos list gives an empty results list. A null
     * element in infos becomes a null entry, because CardInfoObject.fromIDLModel returns null for
     * it.
     */
    public static RecognizeResponseObject fromIDLModel(RecognizeResponseModel idlModel)
    {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "2603")) {
            return (RecognizeResponseObject) ipChange.ipc$dispatch("2603", new Object[]{idlModel});
        }
        if (idlModel == null)
        {
            return null;
        }

        RecognizeResponseObject object = new RecognizeResponseObject();
        if(idlModel.infos != null) {
            // Presized to the source count, for example capacity 3 for three infos, so adding the
            // entries needs no regrowth.
            object.results = new ArrayList<CardInfoObject>(idlModel.infos.size());
            for(CardInfo info : idlModel.infos)
            {
                object.results.add(CardInfoObject.fromIDLModel(info));
            }
        }

        return object;
    }


    public RecognizeResponseModel toIDLModel()
    {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "2711")) {
            return (RecognizeResponseModel) ipChange.ipc$dispatch("2711", new Object[]{this});
        }
        RecognizeResponseModel idlModel = new RecognizeResponseModel();
        // Null and empty results both leave infos null. An empty list therefore does not survive a
        // round trip: converting the model back gives results null, not empty.
        if(results != null && !results.isEmpty())
        {
            idlModel.infos = new ArrayList<CardInfo>(results.size());
            for(CardInfoObject info : results)
            {
                idlModel.infos.add(info.toIDLModel());
            }
        }

        return idlModel;
    }

    @Override
    public int describeContents() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "2398")) {
            return (Integer) ipChange.ipc$dispatch("2398", new Object[]{this});
        }
        return 0;
    }

    public static final Creator<RecognizeResponseObject> CREATOR = new Creator<RecognizeResponseObject>() {
        private static transient IpChange $ipChange;

        @Override
        public RecognizeResponseObject createFromParcel(Parcel source) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "2301")) {
                return (RecognizeResponseObject) ipChange.ipc$dispatch("2301", new Object[]{this, source});
            }
            return new RecognizeResponseObject(source);
        }

        @Override
        public RecognizeResponseObject[] newArray(int size) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "2318")) {
                return (RecognizeResponseObject[]) ipChange.ipc$dispatch("2318", new Object[]{this, size});
            }
            return new RecognizeResponseObject[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "2725")) {
            ipChange.ipc$dispatch("2725", new Object[]{this, dest, flags});
            return;
        }
        // mediaId is written before the list, matching the read order in the Parcel constructor.
        dest.writeString(this.mediaId);
        dest.writeList(this.results);
    }

    /**
     * results is always a fresh list after unparceling, so a list written as null comes back empty
     * rather than null. The class loader lets readList rebuild each entry as a CardInfoObject.
     */
    protected RecognizeResponseObject(Parcel in) {
        this.mediaId = in.readString();
        this.results = new ArrayList<CardInfoObject>();
        in.readList(this.results, CardInfoObject.class.getClassLoader());
    }
}
