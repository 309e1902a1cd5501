/*
 * Sends the app's HTTP calls through one shared OkHttp client and adds an ns_time value and an MD5
 * ns_sign to each request: as query parameters for GET, and as form fields for POST and uploads.
 * Every public entry point builds a Request, may copy the stored "cookies" preference into a
 * cookie header, tags it with addTag and hands it to enqueue. enqueue runs the call asynchronously
 * and routes the body, or an ApiException, to notifySuccess or notifyFailure. Those deliver on the
 * main thread when the mode is 0 and on OkHttp's callback thread otherwise. Upload methods first
 * compress images into the teaPhotoCache folder through ShareImageUtils.compressImage.
 */
package com.ralnolio.jyh.http;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.common.library.util.PreferenceUtil;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.ralnolio.jyh.application.ShopApplication;
import com.ralnolio.jyh.http.Bean.GoodsPingJia;
import com.ralnolio.jyh.http.callback.ResponseCallback;
import com.ralnolio.jyh.http.exception.ApiException;
import com.ralnolio.jyh.http.exception.CipherException;
import com.ralnolio.jyh.util.LogUtil;
import com.ralnolio.jyh.util.ShareImageUtils;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;
import java.util.concurrent.TimeUnit;

import net.sourceforge.simcpux.MD5Util;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiClient {
	private static final String TAG = "a";
	/**
	 * One client is shared by every request; only its connect timeout is changed, to 20 seconds,
	 * in the static block below.
	 */
	private static OkHttpClient httpClient = new OkHttpClient();
	/**
	 * Tags of requests still waiting for a result: addTag pushes one per request, and the
	 * callbacks in enqueue remove it when the call fails or answers.
	 */
	private static Stack<Object> requestTags = new Stack<Object>();
	/**
	 * Handler bound to the main looper, which notifySuccess and notifyFailure use to hand results
	 * to UI code when the mode is 0.
	 */
	private static Handler mainHandler = new Handler(Looper.getMainLooper());


	static {
		httpClient.setConnectTimeout(20, TimeUnit.SECONDS);
	}

	/**
	 * Starts the text that callers hash into ns_sign. The url argument is not read, so the buffer
	 * always comes back empty and the signature covers only the time string the caller appends to
	 * it.
	 */
	public static StringBuffer createSignBuffer(String url) {

		StringBuffer sb = new StringBuffer();


		LogUtil.log("sign", "getSignUserRegister："+sb);

		return sb;
	}

	/**
	 * Sends the whole stored cookies preference as one cookie header, or an empty header value
	 * when nothing was saved.
	 */
	private static void addCookie(Request.Builder builder) {

		builder.addHeader("cookie", PreferenceUtil.getString(ShopApplication.getAppContext(), "cookies",""));

	}

	/**
	 * Runs the request on OkHttp's threads and returns at once. The tag is read before the call so
	 * that both callbacks can drop it from requestTags. A body that cannot be read is reported as
	 * a network error, the same as a transport failure.
	 */
	private static <T> void enqueue(Request request, final ResponseCallback responseCallback, final int mode) {
		final Object tag = request.tag();
		httpClient.newCall(request).enqueue(new Callback() {

			@Override
			public void onFailure(Request failedRequest, IOException e) {
				requestTags.remove(tag);
				notifyFailure(failedRequest, new ApiException(ApiException.API_NETWORK_ERROR), responseCallback, mode);
			}

			@Override
			public void onResponse(Response response) throws IOException {
				requestTags.remove(tag);
				String respBody;
				try {
					// string() reads the whole body into memory and closes it, so the body can be
					// read only once, here.
					respBody = response.body().string();
				} catch (IOException e) {
					notifyFailure(response.request(), new ApiException(ApiException.API_NETWORK_ERROR), responseCallback, mode);
					return;
				}
				if (!response.isSuccessful()) {
					// On this branch the server body is discarded and a fixed JSON object with a
					// code and msg is sent instead. Callers therefore always parse JSON via
					// onResponse, and only transport failures reach onFailure with
					// API_NETWORK_ERROR.
					respBody = " {\"code\":" + response.code() + ",\"msg\":\"未知异常\"}";
				}
				notifySuccess(respBody, responseCallback, mode);
			}
		});
	}

	/**
	 * GET without the cookie header; results are delivered on the main thread (mode 0).
	 */
	public static void get(String baseUrl, JSONObject params, final ResponseCallback responseCallback)
			throws UnsupportedEncodingException, CipherException {
		get(baseUrl, params, responseCallback, 0, false);
	}

	/**
	 * Builds the query by appending ns_sign, then ns_time, then every key of params, each one
	 * URL-encoded. Both values use the same time: current epoch seconds plus the stored
	 * time_diffence offset. With the clock at 1000 seconds and an offset of -30, the server gets
	 * ns_time=970, and the hashed text is "970".
	 */
	public static void get(String baseUrl, JSONObject params, final ResponseCallback responseCallback, int requestMode,
						   boolean needCookie) throws UnsupportedEncodingException, CipherException {
		String url = baseUrl;
		long time = System.currentTimeMillis()/1000+ PreferenceUtil.getLong(ShopApplication.getAppContext(), "time_diffence",0);

		// Only a baseUrl that is exactly the text ns_sign skips the signature; any ordinary URL
		// takes this branch.
		if(!baseUrl.contentEquals("ns_sign")){
			StringBuffer sb = new StringBuffer();
			sb.append(baseUrl);
			// Picks & when the URL already carries a query, so a base such as host/list?page=2
			// becomes host/list?page=2&ns_sign=...
			sb.append(baseUrl.contains("?")?"&":"?");
			url = sb.toString();
			LogUtil.log("SP_TIME","SP_TIME: "+PreferenceUtil.getLong(ShopApplication.getAppContext(), "time_diffence",0));
			LogUtil.log("currentTimeMillis","currentTimeMillis: "+System.currentTimeMillis() / 1000);
			LogUtil.log("TimeMillis","上传的: "+time);
			StringBuffer ss = createSignBuffer(sb.toString());
			ss.append(String.valueOf(time));
			LogUtil.log("ss","ss: "+ss);
			// The value from MD5Util.MD5Encode is URL-encoded again before it goes into the query.
			url = sb.append(String.format("%s=%s", URLEncoder.encode("ns_sign", "UTF-8"),
					URLEncoder.encode(MD5Util.MD5Encode(ss.toString(),"UTF-8"), "UTF-8"))).toString();

		}
		// Same whole-string comparison, now on the URL that may already carry ns_sign, so ns_time
		// is added to every ordinary URL.
		if(!url.contentEquals("ns_time")){
			StringBuffer sb = new StringBuffer();
			sb.append(url);
			sb.append(url.contains("?")?"&":"?");
			url = sb.toString();
			url = sb.append(String.format("%s=%s", URLEncoder.encode("ns_time", "UTF-8"),
					URLEncoder.encode(String.valueOf(time), "UTF-8"))).toString();
		}
		if (params != null) {

			// Keys come in the JSONObject's own order, and getString sends numbers and booleans as
			// text. If getString throws, the separator is already in url, so that key leaves a
			// bare & or ? behind.
			for (Iterator<String> i = params.keys(); i.hasNext(); ) {
				String key = i.next();
				try {
					StringBuffer sb = new StringBuffer();
					sb.append(url);
					sb.append(url.contains("?")?"&":"?");
					url = sb.toString();
					url = sb.append(String.format("%s=%s", URLEncoder.encode(key, "UTF-8"),
							URLEncoder.encode(params.getString(key), "UTF-8"))).toString();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		Request.Builder builder = new Request.Builder();
		builder.url(url);
		LogUtil.log("Http", "url: " + url);
		builder.get();
		if (needCookie) {
			addCookie(builder);
		}
		addTag(builder);
		enqueue(builder.build(), responseCallback, requestMode);
	}

	/**
	 * Sends params and at most one file as a multipart form. With null params nothing is sent and
	 * the callback never fires. A file that does not exist is left out of the body but is still
	 * logged. Results always use mode 0.
	 */
	public static <T> void uploadFile(String uri, JSONObject params, String fileKey, File file,
									  final ResponseCallback responseCallback, boolean needCookie) throws JSONException {
		if (params != null) {
			MultipartBuilder builder = new MultipartBuilder().type(MultipartBuilder.FORM);
			for (Iterator<String> i = params.keys(); i.hasNext(); ) {
				String key = i.next();
				builder.addFormDataPart(key, params.getString(key));
			}
			// isNull is true when ns_sign is absent or JSON null. A caller that has already signed
			// keeps its own values, and no ns_time is added for it either.
			if(params.isNull("ns_sign")){
				long time = System.currentTimeMillis()/1000+ PreferenceUtil.getLong(ShopApplication.getAppContext(), "time_diffence",0);
				StringBuffer ss = createSignBuffer(uri);
				ss.append(String.valueOf(time));
				builder.addFormDataPart("ns_sign", MD5Util.MD5Encode(ss.toString(),
						"UTF-8"));
				builder.addFormDataPart("ns_time",
						String.valueOf(time));
			}
			if (file != null) {
				// MediaType.parse() 里面是上传的文件类型。
				if(file.exists()){
					builder.addFormDataPart(fileKey, file.getName(),
							RequestBody.create(MediaType.parse(getMimeType(file.getName())), file));
				}
				try {
					// The log builds a separate body only to report the file length; that body
					// never goes into the request.
					LogUtil.log("fileUp", fileKey + " " + file.exists() + " ; file 大小："
							+ RequestBody.create(MediaType.parse("image/png"), file).contentLength());
				} catch (IOException e) {
					e.printStackTrace();
				}

			}
			Request.Builder reqBuilder = new Request.Builder();
			reqBuilder.url(uri);
			reqBuilder.post(builder.build());
			if (needCookie) {
				addCookie(reqBuilder);
			}
			addTag(reqBuilder);
			enqueue(reqBuilder.build(), responseCallback, 0);
		}
	}

	/**
	 * Uses mode 0 and no cookie header.
	 */
	public static void uploadFiles(String uri, JSONObject params, String fileKey, List<File> files,
			final ResponseCallback responseCallback) throws JSONException, IOException, CipherException {

		uploadFiles(uri, params, fileKey, files, responseCallback, 0, false);
	}

	/**
	 * 上传多文件
	 */

	public static <T> void uploadFiles(String uri, JSONObject params, String fileKey, List<File> files,
									   final ResponseCallback responseCallback, int requestMode, boolean needCookie) throws JSONException, IOException, CipherException {
		// Compresses each file to a JPEG in a folder of its own, then posts params, the
		// ns_sign/ns_time pair and one part per image, named fileKey plus its index, for example
		// photo0 and photo1. The compressed copies are not removed here. If compressImage returns
		// null for a file, new File(null) throws NullPointerException before anything is sent.
		List<File> fileBitmaps=new ArrayList<File>();
		String saveDir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "teaPhotoCache";
		File fileDir = new File(saveDir);
		if (!fileDir.exists()) {
			fileDir.mkdir();
		}
		// Each upload writes its temp files into a folder of its own, so concurrent uploads do not
		// share files.
		File uploadDir = File.createTempFile("upload", "", fileDir);
		// createTempFile reserves a unique name by creating an empty file; deleting that file and
		// calling mkdir turns the name into the folder.
		uploadDir.delete();
		uploadDir.mkdir();
		if (params != null) {
			// The index i is used for the temp name and, because every file is added in order,
			// also for the part name later.
			for (int i = 0; i < files.size(); i++) {
				String toFileDir = uploadDir.getAbsolutePath() + File.separator + "temp" + i + ".jpg";
				fileBitmaps.add(new File(ShareImageUtils.compressImage(files.get(i), toFileDir)));
			}
			MultipartBuilder builder = new MultipartBuilder().type(MultipartBuilder.FORM);
			for (Iterator<String> i = params.keys(); i.hasNext(); ) {
				String key = i.next();
				builder.addFormDataPart(key, params.getString(key));
			}
			if(params.isNull("ns_sign")){
				long time = System.currentTimeMillis()/1000+ PreferenceUtil.getLong(ShopApplication.getAppContext(), "time_diffence",0);
				StringBuffer ss = createSignBuffer(uri);
				ss.append(String.valueOf(time));
				builder.addFormDataPart("ns_sign", MD5Util.MD5Encode(ss.toString(),
						"UTF-8"));
				builder.addFormDataPart("ns_time",
						String.valueOf(time));
			}
			if (fileBitmaps.size() > 0) {
				for (int i = 0; i < fileBitmaps.size(); i++) {
					File file = fileBitmaps.get(i);
					// MediaType.parse() 里面是上传的文件类型。
					if(file.exists()){
						builder.addFormDataPart(fileKey + i, file.getName(),
								RequestBody.create(MediaType.parse(getMimeType(file.getName())), file));
					}
					try {
						LogUtil.log("fileUp", fileKey + i + "  ; file 大小："
								+ RequestBody.create(MediaType.parse("image/png"), file).contentLength());
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

			Request.Builder reqBuilder = new Request.Builder();
			reqBuilder.url(uri);
			reqBuilder.post(builder.build());
			if (needCookie) {
				addCookie(reqBuilder);
			}
			addTag(reqBuilder);
			enqueue(reqBuilder.build(), responseCallback, requestMode);
		}
	}

	/**
	 * Walks each GoodsPingJia's photos, skips entries equal to "add", and compresses the rest into
	 * a folder named after the goods' list index, for example teaPhotoCache/0. Each part is named
	 * after its compressed file without the .jpg ending. Null params send nothing.
	 */
	public static <T> void uploadGoodsPhotos(String uri, JSONObject params, List<GoodsPingJia> files,
										   final ResponseCallback responseCallback, int requestMode, boolean needCookie) throws JSONException {

		List<File> fileBitmaps=new ArrayList<File>();
		String saveDir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "teaPhotoCache";
		File fileDir = new File(saveDir);
		if (!fileDir.exists()) {
			LogUtil.log("mkdirmkdirmkdir","mkdirmkdirmkdir");
			fileDir.mkdir();
		}
		if (params != null) {
			for (int i = 0; i < files.size(); i++) {
                // Goods with a null or empty photo list add no files.
                if(files.get(i).photos != null && files.get(i).photos.size() >0){
                    for (int j = 0; j < files.get(i).photos.size(); j++) {
                        if(!"add".equals(files.get(i).photos.get(j))){
                            // The name joins goods_id and j with no separator, so goods 1 photo 20
                            // and goods 12 photo 0 share back_image120.jpg; each goods gets its own folder.
                            File goodsDir = new File(saveDir, String.valueOf(i));
                            goodsDir.mkdirs();
                            String toFileDir = goodsDir.getAbsolutePath() + File.separator + "back_image" + files.get(i).goods_id + j + ".jpg";

                            LogUtil.log("file", ":" + files.get(i).photos.get(j));
                            fileBitmaps.add(new File(ShareImageUtils.compressImage(new File(files.get(i).photos.get(j)), toFileDir)));
                        }
                    }
                }

			}
			MultipartBuilder builder = new MultipartBuilder().type(MultipartBuilder.FORM);
			for (Iterator<String> i = params.keys(); i.hasNext(); ) {
				String key = i.next();
				builder.addFormDataPart(key, params.getString(key));
			}
			if(params.isNull("ns_sign")){
				long time = System.currentTimeMillis()/1000+ PreferenceUtil.getLong(ShopApplication.getAppContext(), "time_diffence",0);
				StringBuffer ss = createSignBuffer(uri);
				ss.append(String.valueOf(time));
				builder.addFormDataPart("ns_sign", MD5Util.MD5Encode(ss.toString(),
						"UTF-8"));
				builder.addFormDataPart("ns_time",
						String.valueOf(time));
			}
			if (fileBitmaps.size() > 0) {
				for (int i = 0; i < fileBitmaps.size(); i++) {
					File file = fileBitmaps.get(i);
					// MediaType.parse() 里面是上传的文件类型。
					if(file.exists()){
						// Cutting four characters removes the .jpg ending added above, so
						// back_image120.jpg is sent under the field back_image120.
						builder.addFormDataPart(file.getName().substring(0,file.getName().length()-4), file.getName(),
								RequestBody.create(MediaType.parse(getMimeType(file.getName())), file));
					}
					try {
						LogUtil.log("fileUp", file.getName().substring(0,file.getName().length()-4) + "  ; file 大小："
								+ RequestBody.create(MediaType.parse("image/png"), file).contentLength());
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

			Request.Builder reqBuilder = new Request.Builder();
			reqBuilder.url(uri);
			reqBuilder.post(builder.build());
			if (needCookie) {
				addCookie(reqBuilder);
			}
			addTag(reqBuilder);
			enqueue(reqBuilder.build(), responseCallback, requestMode);
		}
	}
	/**
	 * Looks up the type from the file name's extension in the JDK's file name map; names it cannot
	 * match fall back to application/octet-stream.
	 */
	private static String getMimeType(String fileUrl){
		String type = URLConnection.getFileNameMap().getContentTypeFor(fileUrl);
		return type == null ? "application/octet-stream" : type;
	}
	/**
	 * Each request gets a fresh Object as its tag. Tags are therefore unique by identity, and
	 * enqueue removes exactly this one from the stack.
	 */
	private static void addTag(Request.Builder builder) {
		Object tag = new Object();
		builder.tag(tag);
		requestTags.push(tag);
	}

	/**
	 * Mode 0 posts the call to the main thread; any other mode calls straight from OkHttp's
	 * callback thread, so such callers must not touch views there. A null callback drops the
	 * result.
	 */
	private static <T> void notifyFailure(final Request request, final ApiException exception, final ResponseCallback responseCallback, int mode) {
		if (mode == 0) {
			mainHandler.post(new Runnable() {

				@Override
				public void run() {
					if (responseCallback != null) {
						responseCallback.onFailure(request, exception);
					}
				}
			});
		} else {
			if (responseCallback != null) {
				responseCallback.onFailure(request, exception);
			}
		}
	}

	/**
	 * On the main-thread path a null response is dropped as well; the direct path passes it on
	 * unchanged.
	 */
	private static <T> void notifySuccess(final String response, final ResponseCallback responseCallback, int mode) {
		if (mode == 0) {
			mainHandler.post(new Runnable() {

				@Override
				public void run() {
					if (responseCallback != null && response != null) {
						responseCallback.onResponse(response);
					}
				}
			});
		} else {
			if (responseCallback != null) {
				responseCallback.onResponse(response);
			}
		}
	}

	/**
	 * Sends a GET through get, with the cookie header and mode 0.
	 */
	public static void postWithCookie(String url, JSONObject params, final ResponseCallback responseCallback)
			throws UnsupportedEncodingException, CipherException {
		get(url, params, responseCallback, 0, true);
	}

	/**
	 * Signs by writing ns_sign and ns_time into the caller's params, so that object keeps them
	 * afterwards. A second call with the same object is not signed again and reuses the old time.
	 * params must not be null. Every key is then sent in a URL-encoded form body.
	 */
	public static <T> void post(String url, JSONObject params, final ResponseCallback responseCallback,
								int requestMode, boolean needCookie) throws JSONException {
		if(params.isNull("ns_sign")){
			long time = System.currentTimeMillis()/1000+PreferenceUtil.getLong(ShopApplication.getAppContext(), "time_diffence",0);
			StringBuffer ss = createSignBuffer(url);
			ss.append(String.valueOf(time));
			params.put("ns_sign", MD5Util.MD5Encode(ss.toString(), "UTF-8"));
			params.put("ns_time",
					String.valueOf(time));
			LogUtil.log("sign", "明文："+ss.toString()+"加密： "+ MD5Util.MD5Encode(ss.toString(),"UTF-8"));
		}
		FormEncodingBuilder builder = new FormEncodingBuilder();
		for (Iterator<String> i = params.keys(); i.hasNext(); ) {
			String key = i.next();
			builder.add(key, params.getString(key));
		}
		Request.Builder reqBuilder = new Request.Builder();
		reqBuilder.url(url);
		reqBuilder.post(builder.build());
		LogUtil.log("sign", "body："+params.toString());
		if (needCookie) {
			addCookie(reqBuilder);
		}
		addTag(reqBuilder);
		enqueue(reqBuilder.build(), responseCallback, requestMode);
	}

	/**
	 * Form POST with mode 0 and no cookie header.
	 */
	public static void postWithoutCookie(String url, JSONObject params, final ResponseCallback responseCallback) throws JSONException, IOException, CipherException {
		post(url, params, responseCallback, 0, false);
	}
}
