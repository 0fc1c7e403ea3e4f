/*
 * Maps a file suffix to an integer category code, matching case-insensitively: "JPG" is lowered to
 * "jpg" and gives 7, and any suffix not listed gives 0.
 */
package com.quavovik.tm_new_time.util;

public class FileUtil {

    public static int getFileType(String fileSuffix) {
        // The suffix must come without the dot, so ".png" matches no case and gives 0; a null
        // suffix throws a NullPointerException at toLowerCase.
        switch (fileSuffix.toLowerCase()) {
            case "png":
            case "jpg":
            case "jpeg":
            case "gif":
            case "bmp":
            case "webp": {
                return 7;// 图片类型
            }
            case "txt": {
                return 1; // 文本文件;
            }
            case "wav":
            case "flac":
            case "mp3":
            case "aac":
            case "ogg": {
                return 9;// 音频类型
            }
            case "doc":
            case "docx": {
                return 2; // word文档
            }
            case "xls":
            case "xlsx": {
                return 3; // excel
            }
            case "pdf": {
                return 4; // pdf
            }
            case "ppt":
            case "pptx": {
                return 5; // ppt
            }
            case "avi":
            case "flv":
            case "mkv":
            case "mov":
            case "wmv":
            case "mp4": {
                return 8;// 视频类型
            }
            case "apk": {
                return 6;// apk文件
            }
            // Also reached for an empty suffix.
            default: {
                return 0;// 其他文件类型
            }
        }
    }
}
