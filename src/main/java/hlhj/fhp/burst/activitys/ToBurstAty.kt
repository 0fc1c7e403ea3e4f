/*
 * Lets a user write a text report, attach up to nine images or one video, add a location, upload
 * the media and post the report to the server. Picks arrive through onActivityResult or the
 * handCamera event. They go into pics, the list the grid shows. Image files also go into picFiles,
 * and a video is kept as videoFile plus a thumbnail file. Sending calls getUploadConfig once per
 * file, and checkUpload posts the report once all image URLs, or both the video and thumbnail
 * results, are collected. The type field keeps images and video apart, and btCommit stays
 * unclickable from the tap until a callback or unlock frees it.
 */
package hlhj.fhp.burst.activitys

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.media.MediaMetadataRetriever
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.sdk.android.oss.OSSClient
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.internal.LinkedTreeMap
import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import com.pelnelix.ventures.api.callback.RxStringCallback
import com.pelnelix.ventures.bean.utils.TMEnterUtil
import com.pelnelix.ventures.bean.utils.TMLocationUtils
import com.pelnelix.ventures.bean.utils.TMSharedPUtil
import com.pelnelix.ventures.model.TMModelManager
import com.pelnelix.ventures.model.TMUploadUtil
import com.pelnelix.ventures.tools.TMText
import com.quavovik.permissionlib.OnRequestPermissionListener
import com.quavovik.permissionlib.TMPermission
import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.permission.Permission
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType

import hlhj.fhp.burst.Contents
import hlhj.fhp.burst.FileUtil
import hlhj.fhp.burst.R
import hlhj.fhp.burst.base.BaseAty
import hlhj.fhp.burst.bean.BaseBean
import hlhj.fhp.burst.bean.QnBean
import hlhj.fhp.burst.bean.TempBean
import hlhj.fhp.burst.customView.ChooseDialog
import hlhj.fhp.burst.customView.LoadingDialog
import hlhj.fhp.burst.customView.NewGlideEngin

import java.io.File
import java.io.IOException

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Implements ChooseDialog's listener through shoot, img and video, which open the camera, the
 * image picker or the video picker.
 */
class ToBurstAty : BaseAty(), ChooseDialog.OnChooseCommitListener {
    /**
     * 0 means nothing has been chosen yet, and a send then posts text only; the first image pick
     * sets 1 and the first video sets 2, after which the other kind is refused with a toast.
     */
    var type = 0 //图片 1 视频 2
    /**
     * Number of image URLs checkUpload waits for, set from picFiles.size when an image send
     * starts.
     */
    private var tempNeedUploadSize = 0
    /**
     * Holds uploaded image URLs for one send; it is cleared before each image send, so a retry
     * starts counting from zero.
     */
    var tempAlreadyUploadPic = mutableListOf<String>()
    private lateinit var videoFile: File
    private lateinit var imgThumbFile: File
    /**
     * Video and thumbnail upload results; both are reset when a video send starts, and both must
     * be non-empty before checkUpload posts a video report.
     */
    var tempVideoV = ""
    var tempVideoI = ""
    private var tmModelManager: TMModelManager? = null
    val gson = Gson()
    lateinit var loadingDialog: LoadingDialog

    /**
     * Built in initView over pics, so every change to pics must be followed by
     * notifyDataSetChanged to reach the grid.
     */
    private lateinit var adp: BaseQuickAdapter<String, BaseViewHolder>
    private val PICK_IMG = 1
    private val PICK_VIDEO = 2
    /**
     * Grid contents: chosen paths, newest first, followed by the "jiahao" entry added in onCreate,
     * which stays last because every pick inserts at index 0; with n items chosen the size is n +
     * 1.
     */
    val pics = arrayListOf<String>()
    /**
     * Image files to upload, in the same order as the image entries of pics; video thumbnails
     * never go in here.
     */
    val picFiles = arrayListOf<File>()
    private var imgthumbUrl = ""
    private val CAMERA_RESULT = 11
    private var qnUrl = ""
    private var qnToken = ""
    private var cdn = ""
    private var qnkey = ""
    private var oss: OSSClient? = null

    /** 发布是否可以用，字数是否够 */
    private var isok = true

    /** 地址 */
    private var address = ""
    private val picUrls = arrayListOf<String>()
    /**
     * Bound to the main looper, so getCity's worker thread can send message 0 here and tvAddress
     * is updated on the UI thread from the address it just set; an empty address shows the failure
     * hint. Returning false lets the Handler's own handleMessage run as well.
     */
    private val handler = Handler(Looper.getMainLooper(), Handler.Callback {
        if (TextUtils.isEmpty(address)) {
            findViewById<TextView>(R.id.tvAddress).text = "位置信息获取失败，请检查是否开启定位权限"
        } else {
            findViewById<TextView>(R.id.tvAddress).text = "您的位置是：$address"
        }

        false
    })

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_to_burst_aty)
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
        // Registered here and unregistered in onDestroy, so handCamera receives TempBean events
        // only while this screen exists.
        EventBus.getDefault().register(this)
        tmModelManager = TMModelManager.getInstance(this)
        // Must run before the adapter is attached below, because initView is where adp is created.
        initView()
        // The add-tile marker is added once, here; later picks insert in front of it.
        pics.add("jiahao")
        loadingDialog = LoadingDialog(this)
        loadingDialog.setCancelable(false)
        findViewById<RecyclerView>(R.id.recyclerview).adapter = adp
        findViewById<RecyclerView>(R.id.recyclerview).layoutManager = GridLayoutManager(this, 3)
        initListener()
        // The location is fetched at start only when permission is already held; otherwise the
        // user reaches getLocationPermission by tapping tvAddress.
        if (TMPermission.getInstance().hasPermission(
                this,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
        )) {
            getCity()
        }
    }

    /**
     * Asks for location through a dialog when it is missing and fetches the city once it is
     * granted; when the permission is already held this does nothing. A denial leaves address as
     * it was, and an empty address stops the commit checks.
     */
    private fun getLocationPermission() {
        if (!TMPermission.getInstance().hasPermission(
                this,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
        )) {
            TMPermission.getInstance().requestByDialog(
                    this,
                    "发布爆料需要获取您的位置信息，请您授权",
                    false,
                    object : OnRequestPermissionListener {
                        override fun onGranted(permissions: MutableList<String>) {
                            getCity()
                        }

                        override fun onDenied(permissions: MutableList<String>) {
                        }

                        override fun onRequested(permissions: MutableList<String>?) {
                        }

                    },
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION
            )
        }

    }

    /**
     * The location lookup runs on a new thread instead of the main one. errorCode 0 builds "city
     * .district.street" from the address parts, and any other code clears address. Either way,
     * message 0 then goes to handler.
     */
    private fun getCity() {
        Thread {
            val locationUtils = TMLocationUtils.getLocation(this)
            if (locationUtils.errorCode == 0) {
                address =
                    "${locationUtils.addressComponent.city} ." +
                            "${locationUtils.addressComponent.district}." +
                            "${locationUtils.addressComponent.street}"
            }else{
                address = ""
            }
            handler.sendEmptyMessage(0)

        }.start()
    }


    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    private fun initView() {
        // A stored theme color, when set, recolors the commit button's GradientDrawable
        // background; Color.parseColor throws on a string it cannot parse.
        if (!TextUtils.isEmpty(TMSharedPUtil.getTMThemeColor(this))) {
            (findViewById<TextView>(R.id.btCommit).background as GradientDrawable)
                .setColor(Color.parseColor(TMSharedPUtil.getTMThemeColor(this)))
        }
        findViewById<ImageView>(R.id.common_back_iv).setOnClickListener {
            finish()
        }
        adp = object :
            BaseQuickAdapter<String, BaseViewHolder>(
                R.layout.pub_item,
                pics
            ) {
            override fun convert(helper: BaseViewHolder, item: String) {
                // The last position is always the add tile whatever its string is, so the marker
                // is never passed to an image loader.
                if (helper.layoutPosition == itemCount - 1) {
                    helper.getView<View>(R.id.img).visibility = View.GONE
                    helper.getView<View>(R.id.jiahao).visibility = View.VISIBLE
                } else {
                    helper.getView<View>(R.id.img).visibility = View.VISIBLE
                    helper.getView<View>(R.id.jiahao).visibility = View.GONE
                    // Paths containing jpg or png load through loadImage with the start icon
                    // hidden; any other path, such as a generated thumbnail without those letters,
                    // uses loadFileImage and shows the start icon.
                    if (item.contains("jpg") || item.contains("png")) {
                        (helper.getView<ImageView>(R.id.img)).loadImage(
                            item,
                            this@ToBurstAty,
                            0f,
                            ImageView.ScaleType.FIT_XY
                        )
                        helper.getView<ImageView>(R.id.start).visibility = View.GONE
                    } else {
                        (helper.getView<ImageView>(R.id.img))
                            .loadFileImage(
                                item,
                                this@ToBurstAty,
                                0f,
                                ImageView.ScaleType.FIT_XY
                            )
                        helper.getView<ImageView>(R.id.start).visibility = View.VISIBLE
                    }
                }
            }

        }
    }

    /**
     * Fetches upload credentials with the user token and, on code 1, stores token, URL and CDN
     * into the qn fields; any other code leaves them unchanged.
     */
    private fun getQnToken() {


        OkGo.get<String>(Contents.PUBLIC_URL + Contents.QNVIDEO)
            .params(
                "token",
                TMSharedPUtil.getTMToken(this)
            ).execute(object : StringCallback() {
                override fun onSuccess(response: Response<String>?) {
                    val body = response?.body()
                    val result = Gson().fromJson<QnBean>(body, QnBean::class.java)
                    if (result.code == 1) {
                        qnToken = result.data.token
                        qnUrl = result.data.url
                        cdn = result.data.cdn
                    }
                }
            })
    }

    private fun initListener() {
        findViewById<EditText>(R.id.etContent).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Counts every character of the text. For example, 301 characters show "301/300字"
                // and set isok to false, so the commit tap stops at the length check.
                val length = s.toString().length
                findViewById<TextView>(R.id.tvNum).text = "${length}/300字"
                isok = length <= 300

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })

        findViewById<TextView>(R.id.tvAddress).setOnClickListener {
            getLocationPermission()
        }

        findViewById<TextView>(R.id.btCommit).setOnClickListener {

            // Disabled first so repeated taps cannot start a second send. Each early return below
            // re-enables it, and after sending, the network callbacks or unlock do so.
            findViewById<TextView>(R.id.btCommit).isClickable = false
            // Checks run in this order: bound mobile number, known address, length within 300,
            // non-empty content; the first one that fails stops the send.
            if (TextUtils.isEmpty(TMSharedPUtil.getTMUser(this).mobile)) {
                TMEnterUtil.gotoBindingmobile(this, "", "", "")
                findViewById<TextView>(R.id.btCommit).isClickable = true
                return@setOnClickListener
            }
            if (TextUtils.isEmpty(address)) {
                Toast.makeText(this, "请获取您的位置", Toast.LENGTH_SHORT).show()
                findViewById<TextView>(R.id.btCommit).isClickable = true
                return@setOnClickListener
            }
            if (!isok) {
                Toast.makeText(this, "字数超过限制", Toast.LENGTH_SHORT).show()
                findViewById<TextView>(R.id.btCommit).isClickable = true
                return@setOnClickListener
            }
            if (TextUtils.isEmpty(findViewById<EditText>(R.id.etContent).text)) {
                Toast.makeText(this, "请输入报料内容", Toast.LENGTH_SHORT).show()
                findViewById<TextView>(R.id.btCommit).isClickable = true
            } else {
                // The dialog was made non-cancelable in onCreate, so it stays until a callback or
                // unlock dismisses it.
                loadingDialog.show()
                when (type) {
                    0 -> {
                        // Text-only post with source_type 0; picFiles is filled only on paths that
                        // also set type to 1, so it is empty here.
                        if (picFiles.size == 0) { //无图文

                            // A GET request carrying the token, content and address as query
                            // parameters.
                            OkGo.get<String>(Contents.PUBLIC_URL + Contents.PUB_STORY)
                                .params(
                                    "token",
                                    TMSharedPUtil.getTMToken(this)
                                )
                                .params(
                                    "content",
                                    findViewById<EditText>(R.id.etContent).text.toString()
                                )
                                .params("address", address)
                                .params("source_type", 0)
                                .execute(object : StringCallback() {
                                    // Success closes the screen, while a server code other than 1
                                    // keeps it open with the text intact so the user can tap
                                    // again.
                                    override fun onSuccess(response: Response<String>?) {
                                        loadingDialog.dismiss()
                                        findViewById<TextView>(R.id.btCommit)?.isClickable = true
                                        val body = response?.body()
                                        val result = gson.fromJson(body, BaseBean::class.java)
                                        if (result != null && result.code == 1) {
                                            Toast.makeText(
                                                this@ToBurstAty, "报料成功",
                                                Toast.LENGTH_SHORT
                                            ).show()
                                            finish()
                                        } else {
                                            Toast.makeText(
                                                this@ToBurstAty, "错误！", Toast.LENGTH_SHORT
                                            ).show()
                                        }
                                    }

                                    // A network failure frees the button and dialog and keeps the
                                    // typed text.
                                    override fun onError(response: Response<String>?) {
                                        unlock()
                                    }

                                })
                        }
                    }
                    1 -> {
                        // The target count is set and the result list cleared before any upload
                        // starts, so checkUpload compares against this send's numbers only. Each
                        // file gets its own name from TMText.getFileName.
                        tempNeedUploadSize = picFiles.size
                        tempAlreadyUploadPic.clear()
                        picFiles.forEachIndexed { _, file ->
                            getUploadConfig(
                                file, TMText.getFileName(), "image"
                            )
                        }
                    }
                    2 -> {
                        // Both results are cleared first, so a value from an earlier attempt
                        // cannot satisfy checkUpload. Any ".png" in the generated video name
                        // becomes ".mp4". The two uploads are started independently, and
                        // checkUpload does not depend on which one finishes first.
                        tempVideoI = ""
                        tempVideoV = ""
                        getUploadConfig(
                            videoFile, TMText.getFileName().replace(".png",".mp4"),
                            "video_v"
                        )
                        getUploadConfig(
                            imgThumbFile, TMText.getFileName(),
                            "video_i"
                        )
                    }
                }
            }

        }
    }

    /**
     * Requests an upload configuration for one file, then uploads it by the upload_type the server
     * returns. kind is passed on to the listener: "image" for pictures, "video_v" for the video
     * and "video_i" for its thumbnail, the same values checkUpload branches on. If data has no
     * upload_type key, no upload starts.
     */
    private fun getUploadConfig(file: File, fileName: String, kind: String) {
        tmModelManager!!.getUploadConfigK(TMUploadUtil.getRandom(), object : RxStringCallback() {
            override fun onNext(tag: Any?, json: String?) {
                Log.i(
                    TAG,
                    "xxxonNext: getUploadConfig"
                )
                val jsonObj = gson.fromJson(json, JsonObject::class.java)
                // A response code other than 200 shows the server message and frees the screen. No
                // upload starts, so nothing is reported to checkUpload for this file.
                if (jsonObj.get("code").asInt != 200) {
                    Toast.makeText(
                        this@ToBurstAty,
                        jsonObj.get("msg").asString, Toast.LENGTH_LONG
                    ).show()
                    unlock()
                    return
                }
                Log.i(
                    TAG,
                    "xxxonNext: " + gson.toJson(json)
                )
                // data is written back to JSON and read into a LinkedTreeMap, so fields can be
                // looked up by name and the whole map handed to the uploader and its listener.
                val dataMap: LinkedTreeMap<String, Any> = gson.fromJson(
                    gson.toJson(jsonObj.get("data")),
                    LinkedTreeMap<String, Any>()::class.java
                )
                if (dataMap.containsKey("upload_type")) {
                    // Compared as a string, so only the exact value oss takes this path.
                    if (dataMap["upload_type"].toString() == "oss") {
                        // The OSS upload runs on a new thread. Its result arrives through
                        // UploadListener, which carries fileName and the upload kind so the result
                        // can be matched to its slot.
                        Thread {
                            TMUploadUtil().uploadImage(
                                this@ToBurstAty,
                                oss,
                                fileName,
                                file.absolutePath,
                                dataMap,
                                UploadListener(this@ToBurstAty, dataMap, fileName, kind)
                            )
                        }.start()
                    } else { //本地
                        // Any other upload_type goes through fileUploadK with "local";
                        // LocalUploadListener receives only the activity and kind, not the file
                        // name.
                        tmModelManager!!.fileUploadK(
                            "local",
                            file,
                            fileName,
                            LocalUploadListener(this@ToBurstAty, kind)
                        )
                    }
                }
            }

            // A failure here only frees the button and dialog; nothing here cancels uploads
            // already started for other files of the same send.
            override fun onError(tag: Any, e: Throwable) {
                e.printStackTrace()
                unlock()
            }

            override fun onCancel(tag: Any, e: Throwable) {}
        })
    }

    /** A failed step closes the waiting dialog and lets the user send again. */
    private fun unlock() {
        loadingDialog.dismiss()
        findViewById<TextView>(R.id.btCommit)?.isClickable = true
    }

    /**
     * Public entry for upload results. For the video kinds, it posts once both tempVideoI and
     * tempVideoV are non-empty, so the first of the pair to arrive does nothing. For images, it
     * posts when the passed list size equals tempNeedUploadSize: with 3 files needed and 2 URLs
     * in, it is a no-op. The parameter shadows the field of the same name.
     */
    fun checkUpload(tempAlreadyUploadPic: List<String>, kind: String) {

        if (kind == "video_i" || kind == "video_v"){ //视频
            if (!TextUtils.isEmpty(tempVideoI) && !TextUtils.isEmpty(tempVideoV)){
                OkGo.get<String>(Contents.PUBLIC_URL + Contents.PUB_STORY)
                    .params(
                        "token",
                        TMSharedPUtil.getTMToken(this)
                    )
                    .params(
                        "content",
                        findViewById<EditText>(R.id.etContent).text.toString()
                    )
                    .params("source_type", 2)
                    .params("source", tempVideoV)
                    .params("address", address)
                    .params("video_thumb", tempVideoI)
                    .execute(object : StringCallback(){
                        // Both server answers close the screen here, each with its own toast; only
                        // a network error keeps it open, through unlock.
                        override fun onSuccess(response: Response<String>?) {
                            findViewById<TextView>(R.id.btCommit)?.isClickable = true
                            loadingDialog.dismiss()
                            val body = response?.body()
                            val result = gson.fromJson(body, BaseBean::class.java)
                            if (result != null && result.code == 1) {
                                Toast.makeText(this@ToBurstAty, "发布成功", Toast.LENGTH_SHORT).show()
                                finish()
                            } else {
                                Toast.makeText(this@ToBurstAty, "发布失败", Toast.LENGTH_SHORT).show()
                                finish()
                            }
                        }

                        override fun onError(response: Response<String>?) {
                            unlock()
                        }
                    })
            }

        }else{ //图片
            // This test only passes when the count is exactly equal, so it posts once, at the
            // moment the last expected URL arrives.
            if (tempAlreadyUploadPic.size == tempNeedUploadSize){
                // Builds a comma-separated list in upload order: ["a.jpg", "b.jpg"] gives
                // "a.jpg,b.jpg". This local shadows the pics field.
                var pics = ""
                tempAlreadyUploadPic.forEachIndexed { index, s ->
                    if (index == 0){
                        pics += tempAlreadyUploadPic[index]
                    }else{
                        pics += ",${tempAlreadyUploadPic[index]}"
                    }
                }
                OkGo.get<String>(Contents.PUBLIC_URL + Contents.PUB_STORY)
                    .params(
                        "token",
                        TMSharedPUtil.getTMToken(this)
                    )
                    .params(
                        "content",
                        findViewById<EditText>(R.id.etContent).text.toString()
                    )
                    .params("source_type", 1)
                    .params("source", pics)
                    .params("address", address)
                    .execute(object : StringCallback() {
                        override fun onSuccess(response: Response<String>?) {
                            loadingDialog.dismiss()
                            findViewById<TextView>(R.id.btCommit)?.isClickable = true
                            val body = response?.body()
                            val result = gson.fromJson(body, BaseBean::class.java)
                            // A code other than 1 keeps the screen open; a new tap then uploads
                            // every file again, because the send path clears the URL list first.
                            if (result != null && result.code == 1) {
                                Toast.makeText(this@ToBurstAty, "报料成功", Toast.LENGTH_SHORT)
                                    .show()
                                finish()
                            } else {
                                Toast.makeText(this@ToBurstAty, "错误！", Toast.LENGTH_SHORT)
                                    .show()
                            }
                        }

                        override fun onError(response: Response<String>?) {
                            unlock()
                        }

                    })
            }


        }

    }

    /**
     * When TMPermission reports that camera or audio is missing, this only starts an AndPermission
     * request, and the user must choose again after granting. With both held, it opens CameraAty,
     * whose result returns under CAMERA_RESULT.
     */
    override fun shoot() {
        if (!TMPermission.getInstance().hasPermission(
                this,
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO
        )) {
            AndPermission.with(this)
                .requestCode(1207)
                .permission(
                    Permission.CAMERA, Permission.MICROPHONE,
                    arrayOf(Manifest.permission.WRITE_SECURE_SETTINGS, Manifest.permission.WRITE_SETTINGS)
                )
                .start()
        } else {
            startActivityForResult(Intent(this, CameraAty::class.java), CAMERA_RESULT)
        }
    }

    /**
     * Same gate, using storage permissions; when they are held, it opens the Matisse picker for up
     * to 9 images, answered under PICK_IMG.
     */
    override fun img() {
        if (!TMPermission.getInstance().hasPermission(
                this,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        )) {
            AndPermission.with(this)
                .requestCode(1207)
                .permission(
                    Permission.STORAGE,
                    arrayOf(Manifest.permission.WRITE_SECURE_SETTINGS, Manifest.permission.WRITE_SETTINGS)
                )
                .start()
        } else {
            Matisse.from(this@ToBurstAty)
                .choose(MimeType.ofImage())
                .maxSelectable(9)
                .showSingleMediaType(true)
                .countable(true)
                .thumbnailScale(0.85f)
                .theme(R.style.Matisse_Zhihu)
                .imageEngine(NewGlideEngin())
                .forResult(PICK_IMG)
        }
    }

    /**
     * Same storage gate; when it passes, the picker allows a single video, answered under
     * PICK_VIDEO.
     */
    override fun video() {
        if (!TMPermission.getInstance().hasPermission(
                this,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        )) {
            AndPermission.with(this)
                .requestCode(1207)
                .permission(
                    Permission.STORAGE,
                    arrayOf(Manifest.permission.WRITE_SECURE_SETTINGS, Manifest.permission.WRITE_SETTINGS)
                )
                .start()
        } else {

            Matisse.from(this@ToBurstAty)
                .choose(MimeType.ofVideo())
                .maxSelectable(1)
                .showSingleMediaType(true)
                .countable(true)
                .thumbnailScale(0.85f)
                .theme(R.style.Matisse_Zhihu)
                .imageEngine(NewGlideEngin())
                .forResult(PICK_VIDEO)
        }

    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled pickers and camera returns add nothing and change no state.
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        if (requestCode == PICK_IMG) {//图片
            // The check runs before type changes, so a refused pick leaves type and both lists as
            // they were.
            if (type == 2) {//图片视频不能同时发
                Toast.makeText(this, "只能选择图片或视频", Toast.LENGTH_LONG).show()
                return
            }
            // Set before the loop, so type becomes 1 even when the limit refuses every picked
            // path.
            type = 1
            val result: List<String> = Matisse.obtainPathResult(data)
            // Each path goes in at index 0 of both lists while pics holds fewer than 10 entries,
            // meaning fewer than 9 chosen plus the add tile. Example: with 8 chosen (size 9) and 3
            // picked, the first is added, making 10, and the other two each show the limit toast.
            for (i in 0 until result.size) {
                if (pics.size < 10) {
                    pics.add(0, result[i])
                    picFiles.add(0,File(result[i]))
                } else if (pics.size == 10) {
                    Toast.makeText(this, "最多上传9张图片", Toast.LENGTH_LONG).show()
                } else {
                    Toast.makeText(this, "最多上传9张图片", Toast.LENGTH_LONG).show()
                }
            }
            adp.notifyDataSetChanged()
        } else if (requestCode == PICK_VIDEO) {//视频
            if (type == 1) {//图片视频不能同时发
                Toast.makeText(this, "只能选择图片或视频", Toast.LENGTH_LONG).show()
                return
            }
            type = 2
            // A size of 2 means one thumbnail plus the add tile, so a second video is refused;
            // type is already 2 at this point.
            if (pics.size >= 2) {
                Toast.makeText(this, "最多只能上传一个视频", Toast.LENGTH_LONG).show()
            } else {
                val result: List<String> = Matisse.obtainPathResult(data)
                videoFile = File(result[0])
                // The retriever reads the chosen file, and frameAtTime returns one frame from it,
                // which FileUtil writes out as the thumbnail; the grid shows that thumbnail while
                // videoFile keeps the source for upload.
                val mmr = MediaMetadataRetriever()//创建MediaMetadataRetriever对象
                mmr.setDataSource(result[0])
                val img = mmr.frameAtTime
                imgThumbFile = FileUtil.createImageFile(img, this)
                pics.add(0, imgThumbFile.path)
                adp.notifyDataSetChanged()
            }
        } else if (requestCode == CAMERA_RESULT) {
            // CameraAty returns a TempBean under "bean"; type 110 is handled as a recorded video
            // and 120 as a photo.
            val tempBean = data!!.getSerializableExtra("bean") as TempBean
            when (tempBean.type) {
                110 -> {
                    if (type == 1) {//图片视频不能同时发
                        Toast.makeText(this, "只能选择图片或视频", Toast.LENGTH_LONG).show()
                        return
                    }
                    type = 2
                    if (pics.size >= 2) {
                        Toast.makeText(this, "最多只能上传一个视频", Toast.LENGTH_LONG).show()
                    } else {
                        // The bean's bitmap becomes the thumbnail file and its path the video to
                        // upload, the same pairing the video picker produces.
                        val firstGrabbed = tempBean.bitmap
                        videoFile = File(tempBean.path)
                        imgThumbFile = FileUtil.createImageFile(firstGrabbed, this)
                        pics.add(0, imgThumbFile.path)
                        adp.notifyDataSetChanged()
                    }
                }
                120 -> {
                    if (type == 2) {//图片视频不能同时发
                        Toast.makeText(this, "只能选择图片或视频", Toast.LENGTH_LONG).show()
                        return
                    }
                    type = 1
                    // The photo bitmap is read from the intent's "bitmap" extra rather than from
                    // the bean, written to a file, and put into both lists under the same 10-entry
                    // limit as the image picker.
                    val bit = data.getParcelableExtra<Bitmap>("bitmap")
                    val file = FileUtil.createImageFile(bit, this)
                    if (pics.size < 10) {
                        pics.add(0, file.path)
                        picFiles.add(0,file)
                    } else if (pics.size == 9) {
                        Toast.makeText(this, "最多上传9张图片", Toast.LENGTH_LONG).show()
                    } else {
                        Toast.makeText(this, "最多上传9张图片", Toast.LENGTH_LONG).show()
                    }
                    adp.notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * Receives TempBean events from EventBus; POSTING delivers them on the poster's thread. The
     * handling mirrors the CAMERA_RESULT branch, except that the photo bitmap comes from the bean
     * itself.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    @Throws(IOException::class)
    fun handCamera(tempBean: TempBean) {
        when (tempBean.type) {
            110 -> {
                if (type == 1) {//图片视频不能同时发
                    Toast.makeText(this, "只能选择图片或视频", Toast.LENGTH_LONG).show()
                    return
                }
                type = 2
                if (pics.size >= 2) {
                    Toast.makeText(this, "最多只能上传一个视频", Toast.LENGTH_LONG).show()
                } else {
                    val firstGrabbed = tempBean.bitmap
                    videoFile = File(tempBean.path)
                    imgThumbFile = FileUtil.createImageFile(firstGrabbed, this)
                    pics.add(0, imgThumbFile.path)
                    adp.notifyDataSetChanged()
                }
            }
            120 -> {
                if (type == 2) {//图片视频不能同时发
                    Toast.makeText(this, "只能选择图片或视频", Toast.LENGTH_LONG).show()
                    return
                }
                type = 1
                val bit = tempBean.bitmap
                val file = FileUtil.createImageFile(bit, this)
                if (pics.size < 10) {
                    pics.add(0, file.path)
                    picFiles.add(0,file)
                } else if (pics.size == 9) {
                    Toast.makeText(this, "最多上传9张图片", Toast.LENGTH_LONG).show()
                } else {
                    Toast.makeText(this, "最多上传9张图片", Toast.LENGTH_LONG).show()
                }
                adp.notifyDataSetChanged()
            }
        }
    }
}
