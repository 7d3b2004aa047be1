/*
 * Push payload that lists changed folders, each carrying a bit mask of the kinds of change, with
 * Parcel support for the list and for each entry. The outer object writes its type string, then
 * the folder array, using an empty array when the list is null. On reading, an empty array leaves
 * folders null, and isEmpty treats null and empty alike. Each ChangedFolder writes folderType,
 * folderId, dataType and folderImapPath, and reads them back in that same order.
 */
package com.alibaba.alimei.sdk.push.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class ChangedFolders extends PushData {
	
	private List<ChangedFolder> folders;
	
	public ChangedFolders() {
		// New instances default to the increment type. The Parcel constructor replaces it with the
		// stored type.
		setType(TYPE_INCREMENT);
	}

	public List<ChangedFolder> getFolders() {
		return folders;
	}

	public void setFolders(List<ChangedFolder> folders) {
		this.folders = folders;
	}
	
	public boolean isEmpty() {
        return (folders == null) || (folders.size() == 0);
    }
	
	private ChangedFolders(Parcel in) {
		this.setType(in.readString());
		ClassLoader loader = ChangedFolder.class.getClassLoader();
		// Each element is cast straight to ChangedFolder, so every entry in the array must be one.
		Parcelable[] pls = in.readParcelableArray(loader);
		if(pls != null && pls.length > 0) {
			ArrayList<ChangedFolder> fds = new ArrayList<ChangedFolder>(pls.length);
			for(Parcelable pl : pls) {
				fds.add((ChangedFolder) pl);
			}
			folders = fds;
		}
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(getType());
		dest.writeParcelableArray(folders == null ? 
				new ChangedFolder[0] : folders.toArray(new ChangedFolder[folders.size()]), flags);
	}
	
	public static final Parcelable.Creator<ChangedFolders> CREATOR = new Parcelable.Creator<ChangedFolders>() {
		@Override
		public ChangedFolders createFromParcel(Parcel in) {
			return new ChangedFolders(in);
		}

		@Override
		public ChangedFolders[] newArray(int size) {
			return new ChangedFolders[size];
		}  
    };
    
    @Override
    public String toString() {
    	return "ChangedFolders [folders=" + folders + "]";
    }
	
	public static class ChangedFolder implements Parcelable {
		
		private int folderType;
		
		/**
		 * 文件夹增量操作的位标志
		 */
		public static final int ADD = 1 << 1;
		/**
		 * The flags are separate single bits starting at bit 1, so they combine with |; for
		 * example, ADD | DELETE = 2 | 8 = 10.
		 */
		public static final int UPDATE = 1 << 2;
		public static final int DELETE = 1 << 3;
		public static final int MOVE = 1 << 4;
		public static final int READ = 1 << 5;
		public static final int FULL_TAG = 1 << 6;
		
		/**
		 * 文件夹ID
		 */
		private String folderId;
		
		/**
		 * Bit mask built from the flags above. The default 0 means no flag is set.
		 */
		private int dataType = 0;
		
		private String folderImapPath;
		
		public String getFolderId() {
			return folderId;
		}
		
		public void setFolderId(String folderId) {
			this.folderId = folderId;
		}

		public int getFolderType() {
			return folderType;
		}

		public void setFolderType(int folderType) {
			this.folderType = folderType;
		}

		public int getDataType() {
			return dataType;
		}
		
		public void setDataType(int dataType) {
			this.dataType = dataType;
		}

        public void setFolderImapPath(String folderImapPath) {
            this.folderImapPath = folderImapPath;
        }

        public String getFolderImapPath() {
            return folderImapPath;
        }

		public ChangedFolder() {
		}
		
		/**
		 * Returns true as soon as any one of destDataTypes shares a bit with sourceDataType. It
		 * returns false when none match or none are given. For example, with source 10
		 * (ADD|DELETE), READ gives 10 & 32 = 0, while DELETE gives 10 & 8 = 8, so the result is
		 * true.
		 */
		public static boolean containDataType(int sourceDataType, int ... destDataTypes) {
			if(destDataTypes != null && destDataTypes.length > 0) {
				for(int destDataType : destDataTypes) {
					int check = sourceDataType & destDataType;
					if(check != 0) {
						return true;
						
					}
				}
			}
			
			return false;
		}
		
		private ChangedFolder(Parcel in) {
			this.folderType = in.readInt();
			this.folderId = in.readString();
			this.dataType = in.readInt();
			this.folderImapPath = in.readString();
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeInt(folderType);
			dest.writeString(folderId);
			dest.writeInt(dataType);
			dest.writeString(folderImapPath);
		}

		@Override
		public int describeContents() {
			return 0;
		}
		
		public static final Parcelable.Creator<ChangedFolder> CREATOR = new Parcelable.Creator<ChangedFolder>() {
			@Override
			public ChangedFolder createFromParcel(Parcel in) {
				return new ChangedFolder(in);
			}

			@Override
			public ChangedFolder[] newArray(int size) {
				return new ChangedFolder[size];
			}
	        
	    };
	    
	    @Override
        public String toString() {
	    	// folderImapPath is left out of this text form.
	    	return "ChangedFolder [folderId=" + folderId + ", folderType=" + folderType
	    			+ ", dataType=" + dataType + "]";
	    }
	}

}
