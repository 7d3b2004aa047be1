/*
 * Holds what ApkParser found: the end-of-central-directory record, an optional signing block, and
 * whether v1 signature files are present. isV2 is derived from the block's id-to-value pairs
 * rather than stored. It is true only when a block was parsed and contains the v2 id. The v1 and
 * v2 answers are independent, and both can be true.
 */
package com.calteno.open.foundation.utils.channel;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 解析后的 APK 结构：中央目录结束记录，以及（v2 及以上签名时）签名块
 */
public class Apk {

    /**
     * APK Signature Scheme v2 的签名块 ID
     */
    static final int APK_SIGNATURE_SCHEME_V2_BLOCK_ID = 0x7109871a;

    @NonNull
    private final EndOfCentralDirectory endOfCentralDirectory;
    /**
     * Null when no signing block precedes the central directory or the block could not be read.
     */
    @Nullable
    private final ApkSigningBlock apkSigningBlock;
    private final boolean hasV1Signature;

    public Apk(@NonNull EndOfCentralDirectory endOfCentralDirectory, @Nullable ApkSigningBlock apkSigningBlock,
               boolean hasV1Signature) {
        this.endOfCentralDirectory = endOfCentralDirectory;
        this.apkSigningBlock = apkSigningBlock;
        this.hasV1Signature = hasV1Signature;
    }

    @NonNull
    public EndOfCentralDirectory getEndOfCentralDirectory() {
        return endOfCentralDirectory;
    }

    @Nullable
    public ApkSigningBlock getApkSigningBlock() {
        return apkSigningBlock;
    }

    public boolean isV2() {
        return apkSigningBlock != null && apkSigningBlock.getPair().containsKey(APK_SIGNATURE_SCHEME_V2_BLOCK_ID);
    }

    public boolean isV1() {
        return hasV1Signature;
    }
}
