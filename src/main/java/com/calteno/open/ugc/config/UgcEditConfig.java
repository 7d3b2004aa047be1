/*
 * Holds the editing settings for the module: a cache root directory for tasks, thumbnail file-size
 * and pixel-size limits, and whether a video's cover can be edited. The Builder supplies defaults,
 * build checks the limits and the directory, and the constructor creates that directory on disk,
 * so building has a file-system side effect.
 */
package com.calteno.open.ugc.config;

import androidx.annotation.NonNull;

import com.calteno.open.foundation.utils.lang.AssertUtil;

import java.io.File;

/**
 * Ugc编辑配置
 */
public final class UgcEditConfig {

    /**
     * 任务缓存根目录
     */
    private String taskRootDir;

    /**
     * 封面缩略图文件大小
     */
    private int imgThumbFileSize;

    /**
     * 缩略图像素大小
     */
    private int imgThumbPixelSize;

    /**
     * 视频是否可编辑封面
     */
    private boolean videoCoverEditable;

    private UgcEditConfig(Builder builder) {
        this.taskRootDir = builder.taskRootDir;
        this.imgThumbFileSize = builder.imgThumbFileSize;
        this.imgThumbPixelSize = builder.imgThumbPixelSize;
        this.videoCoverEditable = builder.videoCoverEditable;

        // Creates the task root and any missing parents when absent; an existing directory is left
        // as is.
        File taskDir = new File(taskRootDir);
        if (!taskDir.exists()) {
            taskDir.mkdirs();
        }
    }

    public static Builder builder() {
        return new Builder();
    }

    public int getImgThumbFileSize() {
        return imgThumbFileSize;
    }

    public int getImgThumbPixelSize() {
        return imgThumbPixelSize;
    }

    public String getTaskRootDir() {
        return taskRootDir;
    }

    public boolean isVideoCoverEditable() {
        return videoCoverEditable;
    }

    public static final class Builder {
        /**
         * 封面缩略图文件大小
         */
        private int imgThumbFileSize = 50 * 1024;

        /**
         * 缩略图像素大小
         */
        private int imgThumbPixelSize = 512;

        /**
         * 任务缓存根目录
         */
        private String taskRootDir;

        /**
         * 视频是否可编辑封面
         */
        private boolean videoCoverEditable = true;

        /**
         * Private, so instances come only from UgcEditConfig.builder().
         */
        private Builder() {
        }

        /**
         * Checks that both thumbnail limits are positive and the root directory is non-empty
         * before constructing. Defaults are 50 * 1024 = 51200 for the file size, 512 for the pixel
         * size and true for cover editing, while taskRootDir has no default and must be set.
         */
        public UgcEditConfig build() {
            AssertUtil.mustOk(imgThumbFileSize > 0);
            AssertUtil.mustOk(imgThumbPixelSize > 0);
            AssertUtil.mustNotEmpty(taskRootDir);

            return new UgcEditConfig(this);
        }

        public Builder setImgThumbFileSize(int imgThumbFileSize) {
            this.imgThumbFileSize = imgThumbFileSize;
            return this;
        }

        public Builder setImgThumbPixelSize(int imgThumbPixelSize) {
            this.imgThumbPixelSize = imgThumbPixelSize;
            return this;
        }

        public Builder setTaskRootDir(@NonNull String taskRootDir) {
            this.taskRootDir = taskRootDir;
            return this;
        }

        public Builder setVideoCoverEditable(boolean videoCoverEditable) {
            this.videoCoverEditable = videoCoverEditable;
            return this;
        }
    }
}
