package com.quavovik.tm_new_time.provider;

import androidx.core.content.FileProvider;

/*
 * 必须设文件uri共享通过uri获取
 * */
public class AnnexFileProvider extends FileProvider {
}
