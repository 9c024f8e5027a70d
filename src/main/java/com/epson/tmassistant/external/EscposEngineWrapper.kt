/*
 * Wraps the native escposengine library through JNI to check printer support and to turn data into
 * printer bytes. Before either native call, it copies the engine's asset files into the engine
 * directory. The copy runs only when that directory does not exist yet, so later calls reuse the
 * files already there. If the copy fails, the directory is deleted and the call returns false or
 * null without calling native code. The library is loaded once, when the class is first used, and
 * a load failure is swallowed.
 */
package com.epson.tmassistant.external

import android.content.Context
import com.epson.tmassistant.utility.AppContext
import com.epson.tmassistant.utility.CommonUtils
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

class EscposEngineWrapper {
    private external fun isSupportPrinterJNI(model: String, area: String): Boolean
    private external fun parseJNI(data: String, model: String, area: String, unit: String): ByteArray?

    companion object {
        init {
            try {
                System.loadLibrary("escposengine")
            } catch (e: UnsatisfiedLinkError) {
            }
        }
    }

    fun isSupportPrinter(model: String, area: String): Boolean {
        if (!copyAssetsFiles()) {
            return false
        }

        return isSupportPrinterJNI(model, area)
    }

    fun parse(data: String, model: String, area: String, unit: String): ByteArray? {
        if (!copyAssetsFiles()) {
            return null
        }

        return parseJNI(data, model, area, unit)
    }

    fun getBundlePath(): String? {
        return CommonUtils.getBundlePath()
    }

    fun getTempPath(): String? {
        return CommonUtils.getTempPath()
    }

    /**
     * Returns true without copying when the directory already exists or its path is null. Deleting
     * the directory on failure makes the next call retry the whole copy instead of finding a
     * half-filled directory.
     */
    private fun copyAssetsFiles(): Boolean {
        val context = AppContext.context
        val bundleDir = CommonUtils.getEscposEngineDir()
        val asset = context?.resources?.assets
        val file = asset?.list("")

        var result = true
        val dir = bundleDir?.let { File(it) }

        if(dir != null && !dir.exists()) {
            dir.mkdir()
            if (file == null) {
                // リソースにファイルが全くない場合は即時終了
                dir.deleteRecursively()
                return false
            } else {
                file.forEach {
                    result = copyFile(context, null, bundleDir, it)
                    if (result == false) {
                        // コピーが途中で失敗した場合も即時終了
                        dir.deleteRecursively()
                        return result
                    }
                }
            }
        }

        return result
    }

    /**
     * Walks the asset tree recursively. Every copied file is written straight into dstpath under
     * its own name, so files from asset subfolders land in one flat directory.
     */
    private fun copyFile(context: Context, srcpath: String?, dstpath: String?, name: String): Boolean {
        val tmpdstpath: String? = dstpath

        if (tmpdstpath == null) {
            return false
        }

        val assetPath = if (srcpath != null) "$srcpath/$name" else name
        val file = context.assets.list(assetPath)
        // A path with child entries counts as a directory. An empty folder lists nothing, so it
        // falls through to the file branch and is skipped by the extension check.
        if (file?.size!! > 0) {
            // ディレクトリだった場合

            val file_assets = context.resources?.assets?.list(assetPath) ?: return false
            file_assets.forEach {
                // 再帰
                val result = copyFile(context, assetPath, tmpdstpath, it)
                if (result == false) {
                    return result
                }
            }

        } else {
            // ファイルだった場合

            // txt, json以外のファイルは未対応
            if (!name.endsWith(".txt") && !name.endsWith(".json")) {
                return true
            }

            try {
                // The asset is read as UTF-8 text and written back as UTF-8 bytes.
                FileOutputStream("$tmpdstpath/$name").use { fos ->
                    context.assets.open(assetPath).reader(Charsets.UTF_8).use { data ->
                        fos.write(data.readText().toByteArray(Charsets.UTF_8))
                    }
                }
            } catch (e: IOException) {
                return false
            }
        }

        return true
    }
}
