/*
 * Maps the four numeric URL types, 1 to 4, to strategies that wrap a real media URL into a local
 * proxy URL and read it back out. Each constant picks a UrlUtils generator for buildLocalUrl and
 * UrlUtils parsers for parseFileId and parseRealUrl. getType writes the type number into the query
 * as myBuildType. Callers get a constant through create(type), whose numbers match
 * UrlUtils.obtainUrlType, and should parse a local URL with the same constant that built it.
 */
package com.alipay.multimedia.excache.url;

import com.alipay.multimedia.common.logging.MLog;
import com.alipay.multimedia.network.ParseResult;
import com.alipay.multimedia.utils.MusicUtils;

public enum UrlBuilder {

    //加密的资源ID形式
    ENCRYPT_FILEID(1, "encrpted fileId"){
        // Passing true makes the generator write myfileid into the query, which parseFileId below
        // reads back directly.
        @Override
        public final String buildLocalUrl(String realUrl, String fileId, String jsonExtra){
            return UrlUtils.genLocalForEncryptUrl(realUrl, fileId, jsonExtra, true, getType());
        }
        
        @Override
        public final ParseResult parseFileId(String localUrl){
            return UrlUtils.parseMyFileId(localUrl);
        }

        // Uses the signed-URL parser, which can reject the URL with code 3 when PlayerConf turns
        // sign checking on.
        @Override
        public final ParseResult parseRealUrl(String localUrl){
            return UrlUtils.parseRealUrlForEncryptUrl(localUrl);
        }
    }, 

    //加密的URL形式
    ENCRYPT_URL(2, "encrypted url") {
        // Passing false means no myfileid is written, so parseFileId here reads fid from the
        // jsonextra JSON instead.
        @Override
        public final String buildLocalUrl(String realUrl, String fileId, String jsonExtra){
            return UrlUtils.genLocalForEncryptUrl(realUrl, fileId, jsonExtra, false, getType());
        }
        
        @Override
        public final ParseResult parseFileId(String localUrl){
            return UrlUtils.parseFileId(localUrl);
        }

        @Override
        public final ParseResult parseRealUrl(String localUrl){
            return UrlUtils.parseRealUrlForEncryptUrl(localUrl);
        }
    },

    //普通资源ID形式
    FILEID(3, "common fileId"){
        @Override
        public final String buildLocalUrl(String realUrl, String fileId, String jsonExtra){
            return UrlUtils.genLocalForCommonUrl(realUrl, fileId, jsonExtra, true, getType());
        }   
        
        @Override
        public final ParseResult parseFileId(String localUrl){
            return UrlUtils.parseMyFileId(localUrl);
        }

        @Override
        public final ParseResult parseRealUrl(String localUrl){
            return UrlUtils.parseRealUrlForCommonUrl(localUrl);
        }
    }, 

    //普通URL形式
    URL(4, "common url") {
        @Override
        public final String buildLocalUrl(String realUrl, String fileId, String jsonExtra){
            return UrlUtils.genLocalForCommonUrl(realUrl, fileId, jsonExtra, true, getType());
        }
        
        @Override
        public final ParseResult parseFileId(String localUrl){
            return UrlUtils.parseMyFileId(localUrl);
        }

        @Override
        public final ParseResult parseRealUrl(String localUrl){
            return UrlUtils.parseRealUrlForCommonUrl(localUrl);
        }  
    };

    private static final MLog logger = MusicUtils.getPlayLogger("UrlBuilder");

    /**
     * The type number is shared with create, inBuildType, isFileId and UrlUtils.obtainUrlType;
     * mDesc appears only in the create log line.
     */
    private int mType;
    private String mDesc;

    UrlBuilder(int type, String desc){
        this.mType = type;
        this.mDesc = desc;
    }

    /**
     * Returned as a string because it becomes the myBuildType query value; for example, FILEID
     * gives "3".
     */
    public String getType(){
        return mType + "";
    }

    /**
     * Accepts exactly the values create handles, so a true result means create will not throw.
     */
    public static boolean inBuildType(int type){
        return type == 1 || type ==2 || type == 3 || type ==4;
    }

    /**
     * 获取UrlBuilder
     */
    public static UrlBuilder create(int type){
        UrlBuilder urlBuilder;
        switch (type) {
            case 1:
                urlBuilder = ENCRYPT_FILEID;
                break;
            case 2:
                urlBuilder = ENCRYPT_URL;
                break;
            case 3:
                urlBuilder = FILEID;
                break;
            case 4:
                urlBuilder = URL;
                break;
            // Values outside 1 to 4 throw instead of falling back to a default builder.
            default:
                throw new IllegalArgumentException("obtainBuilder type doesn't exist type:" + type);
        }
        logger.d("UrlBuilder type:" + urlBuilder.mType + " desc:" + urlBuilder.mDesc);
        return urlBuilder;
    }


    /**
     * 创建本地URL
     */
     public abstract String buildLocalUrl(String realUrl, String fileId, String jsonExtra);


    /**
     * 根据本地URL解析出 ParseResult
     */
     public abstract ParseResult parseFileId(String localUrl);


     /**
     * 根据本地URL 解析出 realUrl
     */
     public abstract ParseResult parseRealUrl(String localUrl);


     /**
      * True for the two resource-ID types, ENCRYPT_FILEID (1) and FILEID (3), matching the
      * fileIdType branch of UrlUtils.obtainUrlType.
      */
     public static boolean isFileId(int type){
        return (type == 1 || type == 3);
     }

}
