/*
 * Turns a page link from the fragment arguments into a direct video URL and hands it to a player
 * or a downloader. On first creation the page is fetched. If it holds a packed script beginning
 * with eval, that script is unpacked and searched; otherwise the raw page is searched for an .mp4
 * URL and then an .m3u8 URL. When no URL is found locally, the whole page is posted to the app's
 * scrape API, and the JSON "link" it returns takes the same route. The "type" argument chooses the
 * branch: "download" goes to startDownloader and any other value goes to StartPlayer.
 */
package com.rallavo.app.Fragments;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.androidnetworking.interfaces.StringRequestListener;
import com.rallavo.app.Activities.PlayerActivity;
import com.rallavo.app.R;
import com.rallavo.app.Utils.Config;
import com.rallavo.app.Utils.JsUnpacker;
import com.rallavo.app.Utils.UserJobs;
import com.mradzinski.caster.Caster;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Needs arguments carrying a "link" page URL and a "type" string, both read from getArguments()
 * when they are used.
 */
public class Links extends Fragment{
    Caster caster;
    /**
     * The framework needs an empty public constructor to re-create a fragment, so all input
     * arrives through the arguments bundle.
     */
    public Links(){}
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_bosh, container, false);
        // This keeps the fragment object across configuration changes. onCreateView still runs for
        // every new view, but only the first run starts the extraction request.
        setRetainInstance(true);
        // This is the page to fetch, not the video itself; the video URL is derived from the
        // page's contents.
        String u = getArguments().getString("link");
        if (savedInstanceState == null) {
            VideoExtractReq(u);
        }

        return rootView;
    }
    /**
     * Fetches the page with a desktop browser User-agent and sends the whole body straight to the
     * scrape API through getLink, skipping the local search that VideoExtractReq does.
     */
    private void scrapePage(String u)
    {

        AndroidNetworking.get(u)
                .addHeaders("User-agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/72.0.3626.121 Safari/537.36")
                .setTag("test")
                .setPriority(Priority.HIGH)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        Toast.makeText(getContext(),"Prisni pak..",Toast.LENGTH_SHORT).show();
                        getLink(response);
                     }

                    @Override
                    public void onError(ANError anError) {
                        // getContext() returns null once the fragment is detached, so the message
                        // is shown only while it is attached.
                        if (isAdded()) {
                            Toast.makeText(getContext(),"Ndodhi nje problem. Provo nje link tjeter.. :)",Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
    /**
     * Asks the app's server to find the video by posting the page HTML as the "source" form field
     * to the API base URL plus Config.API_SCRAPE. A "link" that matches Patterns.WEB_URL is routed
     * by type, as in VideoExtractReq. A reply without "link", or with a link that does not match,
     * only shows a message, and no further fallback exists.
     */
    private void getLink(String page)
    {
        String webUrl = Config.getApiURL(getActivity());
        String getType = getArguments().getString("type");

        AndroidNetworking.post(webUrl + Config.API_SCRAPE)
                .addBodyParameter("source",page)
                .setTag("Links TAG")
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // A fragment that was left before the reply has no screen to act on
                        if(response != null && isAdded())
                        {
                            try {
                                if(response.has("link"))
                                {
                                    // matches() must cover the whole string, unlike find(), so a
                                    // link with surrounding spaces or text is rejected.
                                    boolean validUrl = Patterns.WEB_URL.matcher(response.getString("link")).matches();

                                    if(validUrl)
                                    {
                                        // If the "type" argument is missing, equals throws a
                                        // NullPointerException here, and the catch below turns it
                                        // into the error message.
                                        if(getType.equals("download"))
                                            startDownloader(response.getString("link"));
                                        else
                                            StartPlayer(response.getString("link"));
                                    }else
                                        {
                                            Toast.makeText(getContext(),"Ups. Ky link eshte funksional. Ju lutem provoni nje provider tjeter.",Toast.LENGTH_SHORT).show();
                                        }
                                }else
                                    {
                                        Toast.makeText(getContext(),"Ndodhi nje problem. Provo nje link tjeter.. :)",Toast.LENGTH_SHORT).show();
                                    }
                            }
                            catch (Exception e)
                            {
                                // A missing or non-string field, or an exception while launching
                                // an activity, ends here. It is logged and the user is told.
                                Log.e("ERROR",""+e.getMessage());
                                Toast.makeText(getContext(),"Ndodhi nje problem. Provo nje link tjeter.. :)",Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void onError(ANError anError) {

                    }
                });
    }

    /**
     * Opens the URL with the player chosen in the user's settings, read through
     * UserJobs.getPlayer. Five setting values map to a fixed external package. Each one is checked
     * with isPackageInstalled before starting, so a missing app gives a message rather than a
     * failed launch. Any other value plays the video in the in-app PlayerActivity.
     */
    private void StartPlayer(String link)
    {
        String Player = UserJobs.getPlayer(getContext());
        Uri videoUri = Uri.parse(link);

        if(Player.equals("mx_player"))
        {
            if(!isPackageInstalled("com.mxtech.videoplayer.ad"))
            {
                Toast.makeText(getContext(), "Veprimi deshtoi. MX Player nuk eshte i instaluar ne kete paisje", Toast.LENGTH_SHORT).show();
            }
            else
                {

                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // Data and MIME type are set in one call because setData and setType each
                    // clear the value set by the other.
                    intent.setDataAndType(videoUri,"video/*");
                    intent.setPackage("com.mxtech.videoplayer.ad");

                    // Only this branch wraps the intent in a chooser, so the system shows a picker
                    // with the given title even though setPackage already narrows it to one app.
                    startActivity(Intent.createChooser(intent,"Zgjidh: MX Player"));
                }
        }
        else if(Player.equals("mx_player_pro"))
        {
            if(!isPackageInstalled("com.mxtech.videoplayer.pro"))
            {
                Toast.makeText(getContext(), "Veprimi deshtoi. MX Player Pro nuk eshte i instaluar ne kete paisje", Toast.LENGTH_SHORT).show();
            }else
                {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(videoUri,"video/*");
                    intent.setPackage("com.mxtech.videoplayer.pro");
                    startActivity(intent);
                }
        }
        else if(Player.equals("wuffy_player"))
        {
            if(!isPackageInstalled("co.wuffy.player"))
            {
                Toast.makeText(getContext(), "Veprimi deshtoi. Wuffy Player nuk eshte i instaluar ne kete paisje", Toast.LENGTH_SHORT).show();
            }
            else
                {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(videoUri,"video/*");
                    intent.setPackage("co.wuffy.player");
                    startActivity(intent);
                }
        }
        else if(Player.equals("vlc_player"))
        {
            if(!isPackageInstalled("org.videolan.vlc"))
            {
                Toast.makeText(getContext(), "Veprimi deshtoi. VLC Player nuk eshte i instaluar ne kete paisje", Toast.LENGTH_SHORT).show();
            }else
                {
                     Intent intent = new Intent(Intent.ACTION_VIEW);
                     intent.setDataAndType(videoUri,"application/mp4");
                     intent.setPackage("org.videolan.vlc");
                     startActivity(intent);
                }
        }
        else if(Player.equals("chromecast"))
        {
            if(isPackageInstalled("com.instantbits.cast.webvideo"))
            {
                // No action or MIME type is set; the intent carries only the URI and the target
                // package, and FLAG_ACTIVITY_NEW_TASK starts it in a new task.
                Intent LoadVideo = new Intent();
                LoadVideo.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                LoadVideo.setData(videoUri);
                LoadVideo.setPackage("com.instantbits.cast.webvideo");
                startActivity(LoadVideo);
            }
            else
                {
                    Toast.makeText(getContext(), "Veprimi deshtoi. Web Video caster nuk eshte i instaluar ne kete paisje.", Toast.LENGTH_SHORT).show();
                }
        }
        else
            {
                // This is the fallback for every other setting value: the URL reaches
                // PlayerActivity in the "video" extra.
                Intent startPlayer = new Intent(getContext(), PlayerActivity.class);
                startPlayer.putExtra("video",link);
                startActivity(startPlayer);
            }

    }

    /**
     * Hands the URL to the download app chosen by UserJobs.getDownloader. "lj_video" opens it with
     * ACTION_VIEW and type video/hls. "adm_pro" starts an editor activity in the paid package, and
     * any other value, including an unknown one, starts the same activity in the free package,
     * with the URL passed in the ACTION_LIST_ADD extra. Each branch checks that the package is
     * installed first.
     */
    private void startDownloader(String l)
    {
        String mDownloader = UserJobs.getDownloader(getContext());

        if(mDownloader.equals("lj_video"))
        {
            if(isPackageInstalled("com.leavjenn.m3u8downloader"))
            {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.parse(l),"video/hls");
                intent.setPackage("com.leavjenn.m3u8downloader");
                startActivity(intent);
            }
            else
                {
                    Toast.makeText(getContext(), "Lj Video Downloader nuk rezulton i instaluar ne kete paisje. Shkarkimi nuk mund te kryhet.", Toast.LENGTH_SHORT).show();
                }

        }
        else if (mDownloader.equals("adm_pro"))
        {
            if(isPackageInstalled("com.dv.adm.pay"))
            {
                // setClassName names the activity directly, so the launch depends on that class
                // existing and being exported in the installed package.
                Intent intent1 = new Intent(Intent.ACTION_MAIN);
                intent1.setClassName("com.dv.adm.pay","com.dv.adm.pay.AEditor");
                intent1.putExtra("com.dv.get.ACTION_LIST_ADD",l);
                startActivity(intent1);

            }else
                {
                    Toast.makeText(getContext(), "Advanced Download Manager Pro nuk rezulton i instaluar ne kete paisje. Shkarkimi nuk mund te kryhet.", Toast.LENGTH_SHORT).show();
                }
        }
        else
            {
                if(isPackageInstalled("com.dv.adm"))
                {
                    Intent intent2 = new Intent(Intent.ACTION_MAIN);
                    intent2.setClassName("com.dv.adm","com.dv.adm.AEditor");
                    intent2.putExtra("com.dv.get.ACTION_LIST_ADD",l);
                    startActivity(intent2);

                }
                else
                    {
                        Toast.makeText(getContext(), "Advanced Download Manager nuk rezulton i instaluar ne kete paisje. Shkarkimi nuk mund te kryhet.", Toast.LENGTH_SHORT).show();
                    }
            }
    }

    /**
     * getPackageInfo throws NameNotFoundException when the package manager knows no package of
     * that name, and that exception becomes false here.
     */
    public boolean isPackageInstalled(String packageName) {
        PackageManager pm = getActivity().getPackageManager();
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_META_DATA);
            return true;

        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Fetches the page at u and tries to find the video locally before falling back to getLink. A
     * URL that is found but fails Patterns.WEB_URL only shows a message, while finding no URL at
     * all sends the raw page to the server.
     */
    private void VideoExtractReq(String u)
    {
        String getType = getArguments().getString("type");

        AndroidNetworking.get(u)
                .addHeaders("User-agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/72.0.3626.121 Safari/537.36")
                .build().getAsString(new StringRequestListener() {
            @Override
            public void onResponse(String response) {
                // A fragment that was left before the reply has no screen to act on
                if (!isAdded()) {
                    return;
                }

                // Packed pages are unpacked first; otherwise the raw page is searched
                JsUnpacker unpacker = new JsUnpacker(getEvalCode(response));
                // In the packed case only the unpacked script is searched, so a link elsewhere in
                // the page is reached only through the server fallback.
                if (unpacker.detect()) {

                    String src = getSrc(unpacker.unpack());
                    if (src != null)
                    {
                        Log.e("Link mp4: ", ""+src);
                        boolean validUrl = Patterns.WEB_URL.matcher(src).matches();

                        if(validUrl)
                        {
                            if(getType.equals("download"))
                                startDownloader(src);
                            else
                                StartPlayer(src);
                        }else
                            {
                                Toast.makeText(getContext(),"Ups. Ky link eshte funksional. Ju lutem provoni nje provider tjeter.",Toast.LENGTH_SHORT).show();
                            }

                    } else
                        {
                            Log.e("Go to web Scrapper: ", ""+src);
                            // The original page, not the unpacked text, is what gets posted to the
                            // server.
                            getLink(response);

                        }
                } else
                    {
                        String src = getSrc(response);
                        if (src != null)
                        {
                            Log.e("Link: ", ""+src);

                                boolean validUrl = Patterns.WEB_URL.matcher(src).matches();
                                if(validUrl)
                                {
                                    if(getType.equals("download"))
                                        startDownloader(src);
                                    else
                                        StartPlayer(src);
                                }else
                                {
                                    Toast.makeText(getContext(),"Ups. Ky link eshte funksional. Ju lutem provoni nje provider tjeter.",Toast.LENGTH_SHORT).show();
                                }

                        } else
                            {
                                Log.e("Go to web Scrapper: ", ""+src);
                                getLink(response);
                            }
                }
            }

            @Override
            public void onError(ANError anError) {
                // Network and HTTP failures are logged and told, with no server fallback.
                Log.e("Xvideo Sharing error: ",anError.getErrorBody() + "");
                if (isAdded()) {
                    Toast.makeText(getContext(),"Ndodhi nje problem. Provo nje link tjeter.. :)",Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    // Finds the first .mp4 link, falling back to an .m3u8 link
    private static String getSrc(String mResponse)
    {
        Pattern p = Pattern.compile("((?:http|https)[\\.\\d\\w\\-\\.\\/\\\\\\:\\?\\&\\#\\%\\_\\,]*(\\/*.\\.mp4))", Pattern.MULTILINE);

        Matcher m = p.matcher(mResponse);

        if (m.find()) {
            return m.group(1);
        }
        else
        {
            Pattern p2 = Pattern.compile("((?:http|https)[\\.\\d\\w\\-\\.\\/\\\\\\:\\?\\&\\#\\%\\_\\,]*(\\/*.\\.m3u8))", Pattern.MULTILINE);

            Matcher m2 = p2.matcher(mResponse);

            if(m2.find())
            {
                return m2.group(1);
            }
            return null;
        }
    }

    /**
     * Returns the text from the first ">eval" to the end of that line, with the ">" included
     * because group 0 is the whole match and '.' does not cross line breaks. For
     * '<script>eval(f(x))</script>' the result is '>eval(f(x))</script>'. The result is null when
     * no such text exists.
     */
    private static String getEvalCode(String mResponse)
    {
        Pattern p = Pattern.compile(">eval(.*)", Pattern.MULTILINE);

        Matcher m = p.matcher(mResponse);

        if (m.find()) {
            return m.group(0);
        } else {
            return null;
        }
    }
}
