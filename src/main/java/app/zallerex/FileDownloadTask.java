/*
 * Downloads a page address through the system DownloadManager and opens the finished file in a
 * viewer app. onPreExecute cancels the task when the address is empty and shows a bottom loader
 * for calendar-looking addresses. doInBackground loads the response, then either copies headers,
 * cookies and credentials into a download request or, for calendar data, downloads the URL
 * directly. onPostExecute toasts when a filename came back and runs completionAction. All
 * downloads share the static pendingDownloadIds list and one static receiver, which stays
 * registered while a download is pending and moves finished file-scheme downloads into a
 * FileProvider-shared folder before launching ACTION_VIEW.
 */
package app.zallerex;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import app.http.HttpRequest;
import app.http.HttpResponse;
import app.http.Headers;

import app.credentials.Credentials;

import edu.kean.keanmobile.R;

import imageloader.FileNames;

import app.auth.CacheChecker;
import app.auth.KurogoAuthenticator;
import app.auth.PageInterceptor;
import app.browser2.PageLoader;
import app.config.AppConfig;
import app.module.DownloadToastRunnable;

import base.BaseActivity;
import app.common.Strings;
import util.ViewUtils;
import logging.Logger;

import java.io.File;
import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import kotlin.io.ConstantsKt;
import kotlin.io.FilesKt;

import welbemex.kurogo.activity.ModuleActivity;
import welbemex.kurogo.application.KurogoApplication;

public final class FileDownloadTask extends AsyncTask {
    public final String pageAddress;
    /**
     * Held weakly so a running download does not keep a closed activity alive; each phase rereads
     * it and skips its work when it is gone.
     */
    public final WeakReference<BaseActivity> activityRef;
    /**
     * Guarded by synchronizing on the list itself; it holds the IDs enqueued here whose completion
     * broadcast has not yet been handled, and the receiver stays registered while it is non-empty.
     */
    public static final ArrayList<Long> pendingDownloadIds = new ArrayList();
    /**
     * Registered when an enqueue finds no download pending and unregistered once a handled
     * DOWNLOAD_COMPLETE broadcast leaves none pending. On success it opens the file in a viewer app.
     */
    public static final BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
                // -1 is the fallback when the extra is absent; the id > 0 check below rejects it,
                // and 0 as well.
                long id = intent.getLongExtra("extra_download_id", -1L);
                boolean ours;
                synchronized (FileDownloadTask.pendingDownloadIds) {
                    // The long autoboxes to Long, so this is remove(Object): it both tests
                    // membership and consumes the ID, and a repeated broadcast for the same ID
                    // falls into the mismatch branch.
                    ours = id > 0 && FileDownloadTask.pendingDownloadIds.remove(id);
                }
                if (ours) {
                    Logger.debug("file download completed");

                    DownloadManager dm = (DownloadManager)context.getSystemService(Context.DOWNLOAD_SERVICE);
                    Cursor cursor = dm.query(
                            new DownloadManager.Query().setFilterById(new long[]{id})
                    );
                    if (cursor.moveToFirst()) {
                        // The file is opened only when the row matches the ID and its status is successful.
                        // Any other status ends here without a toast.
                        if (id == (long) cursor.getInt(0) && cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL) {
                            // Only a file-scheme URI is moved below; URIs with other schemes, such
                            // as content, go to the viewer unchanged.
                            Uri fileUri = ((DownloadManager)context.getApplicationContext().getSystemService(Context.DOWNLOAD_SERVICE)).getUriForDownloadedFile(id);
                            String filePath = fileUri.getPath();
                            Logger.debug(filePath);
                            Context c = context.getApplicationContext();

                            // The viewer's MIME type comes from the path's extension, so a file
                            // without a recognised extension is opened with a null type.
                            String extension = MimeTypeMap.getFileExtensionFromUrl(filePath);
                            String contentType = null;
                            if (extension != null) {
                                contentType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                            }
                            final String file = "file";

                            // Another app cannot be granted a raw file URI, so the file is moved
                            // under filesDir/shared and exposed through the app's FileProvider
                            // authority; for example, report.pdf ends up as shared/report.pdf.
                            if (file.equals(fileUri.getScheme())) {
                                File originalFile = new File(fileUri.getPath());
                                File filesDir = c.getFilesDir();
                                File sharedFolder = new File(filesDir, "shared");
                                if (!sharedFolder.exists()) {
                                    sharedFolder.mkdirs();
                                }

                                File newFile = new File(sharedFolder, originalFile.getName());
                                // Across file systems (external storage to filesDir) renameTo
                                // fails, so the file is copied and the original deleted instead.
                                if (!originalFile.renameTo(newFile)) {
                                    FilesKt.copyTo(originalFile, newFile, true, ConstantsKt.DEFAULT_BUFFER_SIZE);
                                    originalFile.delete();
                                }
                                Logger.debug("new file ok " + newFile.getAbsolutePath());
                                fileUri = FileProvider.getUriForFile(c, AppConfig.getAppPackage() + ".FileAuthority", newFile);
                            }

                            Intent viewIntent = new Intent(Intent.ACTION_VIEW);
                            viewIntent.setDataAndType(fileUri, contentType);
                            // NEW_TASK is needed because the application context starts the
                            // activity; GRANT_READ_URI_PERMISSION lets the viewer read the
                            // FileProvider URI.
                            viewIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);

                            try {
                                c.startActivity(viewIntent);
                            } catch (ActivityNotFoundException e) {
                                Logger.error("unable_to_open_file");
                                DialogUtils.showToast(c.getString(R.string.error_no_app_to_handle_file_type));
                            }
                        }
                    }
                    // The cursor is closed whether or not a row was found or the file was opened.
                    cursor.close();
                } else {
                    // Reached for unknown IDs, for IDs already handled and for IDs of 0 or less,
                    // and shows a generic error toast.
                    Logger.error("File download broadcast, ID_KEY mismatch");
                    DialogUtils.showToast(context.getString(R.string.generic_error_description));
                }

                // The emptiness check runs under the list lock, so it cannot interleave with
                // enqueueDownload registering the receiver for a new download.
                synchronized (FileDownloadTask.pendingDownloadIds) {
                    if (FileDownloadTask.pendingDownloadIds.isEmpty()) {
                        context.unregisterReceiver(this);
                    }
                }
            } else {
                Logger.error(Strings.concat("File download broadcast, unexpected action: ", action));
            }

        }
    };
    /**
     * Optional; it runs in onPostExecute only when the task was not cancelled and the activity is
     * alive and not finishing, whether or not a filename came back.
     */
    public Runnable completionAction;

    public FileDownloadTask(String pageAddress, BaseActivity activity) {
        this.pageAddress = pageAddress;
        this.activityRef = new WeakReference(activity);
    }

    /**
     * Turns an already loaded response into a DownloadManager request for the same URL and returns
     * the file name it chose; the response is closed after the download is enqueued.
     */
    public static String startResponseDownload(Context context, HttpResponse response, String mimeType) {
        HttpRequest request = response.request;
        String url = request.url.urlString;
        Headers headers = request.headers;
        Map<String, List<String>> headerMap = headers.toMultimap();

        Logger.debug(Strings.concat("Downloading ", url));

        Uri uri = Uri.parse(url);
        DownloadManager.Request downloadRequest = buildRequest(url);
        String filename = null;
        if (!headerMap.isEmpty()) {
            // Only the first value of each header is copied, and blank header names are skipped.
            for (String headerName : (headerMap = (TreeMap) headerMap).keySet()) {
                if (!TextUtils.isEmpty(headerName)) {
                    List<String> headerValues = (List<String>) headerMap.get(headerName);
                    if (headerValues != null) {
                        downloadRequest.addRequestHeader(headerName, (String) headerValues.get(0));
                        Logger.debug("adding header to request " + headerName);
                    }
                }
            }
            headerMap.clear();
        }


        // For a Content-Disposition with *= the name falls back to the URL's last path segment;
        // otherwise the text after filename= is used with quotes removed, e.g. attachment;
        // filename="report.pdf" gives report.pdf.
        if (!TextUtils.isEmpty(response.header("Content-Disposition"))) {
            filename = response.header("Content-Disposition");
            if (filename != null && filename.contains("filename")) {
                if (filename.contains("*=")) {
                    filename = uri.getLastPathSegment();
                } else {
                    String[] segments = filename.split("filename=");
                    if (segments.length > 1) {
                        filename = segments[1].replace("filename", "").replace("\"", "").trim();
                    } else {
                        // Without filename= the text after the last = is used, e.g. filename =
                        // "a.txt" gives a.txt; failing that, the text after the last space is
                        // used.
                        int equalsIndex = filename.lastIndexOf("=");
                        if (equalsIndex >= 0) {
                            filename = filename.substring(equalsIndex + 1).replace("\"", "").trim();
                        } else {
                            int spaceIndex = filename.lastIndexOf(" ");
                            if (spaceIndex >= 0) {
                                filename = filename.substring(spaceIndex + 1).replace("\"", "").trim();
                            }
                        }
                    }
                }

                Logger.debug(Strings.concat("disposition filename ", filename));
            }
        }

        // With no header, or no usable name in it, the name falls back to the URL's last path
        // segment, which may be null.
        if (TextUtils.isEmpty(filename)) {
            filename = uri.getLastPathSegment();
        }

        // Only for an application/pdf type and a non-null name that does not already end in .pdf
        // is the name passed to FileNames.withSuffix with .pdf.
        if (!(TextUtils.isEmpty(mimeType) || !mimeType.equals("application/pdf") || filename == null || filename.endsWith(".pdf"))) {
            filename = FileNames.withSuffix(filename, filename, ".pdf");
        }

        // Stored credentials for the URL add a Basic Authorization header encoded in ISO-8859-1;
        // every value of every header in the rebuilt set is then added to the request.
        Credentials credentials = KurogoAuthenticator.findCredential(url, "");
        if (credentials != null) {
            Headers.HeadersBuilder hBuilder = response.request.headers.newBuilder();
            hBuilder.set("Authorization", ViewUtils.basicCredentials(credentials.user, credentials.password, StandardCharsets.ISO_8859_1));
            Map<String, List<String>> hBuilderMap = hBuilder.build().toMultimap();
            for (String key : (hBuilderMap = (TreeMap) hBuilderMap).keySet()) {
                List<String> values = hBuilderMap.get(key);
                if (values != null) {
                    for (String v : values) {
                        downloadRequest.addRequestHeader(key, v);
                    }
                }
            }

            hBuilderMap.clear();
        }

        // The download manager fetches the URL itself, so the response body is not read and is
        // closed only after enqueueing.
        enqueueDownload(context, filename, downloadRequest);
        response.close();
        return filename;
    }

    public static void downloadCalendarFile(Context context, String url) {
        Uri uri = Uri.parse(url);
        if (uri != null) {
            String webcal = "webcal";
            if (webcal.equals(uri.getScheme())) {
                url = "https" + url.substring(webcal.length());
            }

            DownloadManager.Request request = buildRequest(url);
            enqueueDownload(context, uri.getLastPathSegment(), request);
        }

    }

    public static DownloadManager.Request buildRequest(String url) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        // Each request carries the app's user agent and the WebView cookies for the URL, so the
        // download manager's fetch presents the same session as the web view.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
        request.setVisibleInDownloadsUi(true);
        request.addRequestHeader("User-Agent", AppConfig.getUserAgent());
        request.addRequestHeader("Cookie", CookieManager.getInstance().getCookie(url));
        return request;
    }

    /**
     * The receiver is registered on the application context before enqueue unless a download is
     * already pending, and the ID is recorded right after, so the completion handler can match it.
     * The MIME type follows the file name's extension and is null when unknown.
     */
    public static void enqueueDownload(Context context, String filename, DownloadManager.Request request) {
        request.setTitle(filename);

        String extension = MimeTypeMap.getFileExtensionFromUrl(filename);
        String mimeType = null;
        if (extension != null) {
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }
        request.setMimeType(mimeType);
        request.setDescription(context.getString(R.string.toast_starting_download)
                + " "
                + filename);

        Logger.debug("downloading " + filename);

        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // Registering, enqueuing and recording happen under one lock, so the receiver cannot
        // unregister between registration and the new ID being added.
        synchronized (pendingDownloadIds) {
            if (pendingDownloadIds.isEmpty()) {
                context.getApplicationContext().registerReceiver(downloadReceiver, filter);
            }
            DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);

            long downloadId = downloadManager.enqueue(request);
            pendingDownloadIds.add(downloadId);
        }
        DialogUtils.showToast(context.getString(R.string.toast_starting_download));
    }

    @Override
    public final Object doInBackground(Object[] param) {
        Object[] v = param;

        String mimeType = null;
        BaseActivity activity = (BaseActivity) this.activityRef.get();
        HttpResponse response = null;
        if (activity != null) {
            response = CacheChecker.load(activity, this.pageAddress);
            if (PageInterceptor.shouldSkipResponse(response == null ? null : response.raw)) {
                Logger.error(Strings.builder("bad response: ").append(this.pageAddress).toString());
                if (response != null) {
                    response.close();
                }
                return mimeType;
            }

            if (response != null) {
                String[] responseInfo = PageLoader.extractResponseData(response.raw);
                if (responseInfo == null) {
                    response.close();
                    return mimeType;
                }

                // Index 0 of the extracted data is read as the final URL and index 2 as the MIME
                // type.
                String url = responseInfo[0];
                mimeType = responseInfo[2];
                // Calendar data is recognised by a text/calendar type or an .ics URL; a null type
                // always takes the generic download path, even for .ics URLs.
                if (mimeType == null || !mimeType.equals("text/calendar") && !url.endsWith(".ics")) {
                    Logger.debug("file download");
                    mimeType = startResponseDownload(activity, response, mimeType);
                } else {
                    Logger.debug(Strings.builder("ICS file Downloading ").append(url).toString());
                    downloadCalendarFile(activity, url);
                    response.close();
                    // A null result keeps onPostExecute from posting DownloadToastRunnable for the
                    // calendar path.
                    mimeType = null;
                }
            }
        }

        return mimeType;
    }

    @Override
    public final void onPostExecute(Object result) {
        String filename = (String) result;
        super.onPostExecute(filename);
        Activity activity = (Activity) this.activityRef.get();
        // Nothing runs once the task is cancelled or when the activity is gone or finishing.
        if (!this.isCancelled() && activity != null && !activity.isFinishing()) {
            if (!TextUtils.isEmpty(filename)) {
                activity.runOnUiThread(new DownloadToastRunnable(activity, 1));
            }

            if (this.completionAction != null) {
                this.completionAction.run();
            }

        }
    }

    @Override
    public final void onPreExecute() {
        super.onPreExecute();
        // An empty address cancels the task, so its result goes to onCancelled rather than
        // onPostExecute.
        if (TextUtils.isEmpty(this.pageAddress)) {
            Logger.error("Download task without mPageAddress parameter");
            this.cancel(true);
        } else {
            BaseActivity activity = (BaseActivity) this.activityRef.get();
            String kurogoUrl = KurogoApplication.kurogoUrl;
            if (activity != null) {
                boolean calendar = false;
                String url = this.pageAddress;
                HashSet urlRules = UrlRules.entries;
                // An address counts as a calendar when it ends in .ics, or when the text after its
                // last dot maps to text/calendar in MimeTypeMap; a query string after that dot
                // stays part of the extension.
                if (url.endsWith(".ics")) {
                    calendar = true;
                } else if (url.contains(".")) {
                    String ext = url.substring(url.lastIndexOf(".") + 1);
                    calendar = "text/calendar".equalsIgnoreCase(MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext));
                }

                // Only a ModuleActivity gets the bottom loader for calendar downloads.
                if (calendar && activity instanceof ModuleActivity) {
                    ((ModuleActivity) activity).updateBottomLoader(true);
                }
            }

        }
    }
}
