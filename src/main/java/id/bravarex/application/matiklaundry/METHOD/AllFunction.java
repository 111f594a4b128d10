/*
 * Static helpers shared across screens: one app-wide Volley queue, dialogs that report server
 * errors, and text formatting for names, phone numbers and server timestamps. The error dialogs
 * send the user to the Masuk screen when the server message names a token or authentication
 * problem. getCreatedDate first parses the timestamp as UTC and falls back to
 * getCreatedDateDefault, which reads the first 19 characters and adds 7 hours. The queue is the
 * only state kept between calls.
 */
package id.bravarex.application.matiklaundry.METHOD;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import com.android.volley.NetworkResponse;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.android.volley.toolbox.HttpHeaderParser;

import id.bravarex.application.matiklaundry.Masuk;
import id.bravarex.application.matiklaundry.R;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class AllFunction {

    // one queue for the app's calls: a queue per call starts its own threads, never stopped
    public static RequestQueue requestQueue;

    /**
     * The queue is built from the application context on the first call, so it does not keep an
     * activity alive. Later calls return that same instance whatever context they pass.
     */
    public static RequestQueue getRequestQueue(Context context) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return requestQueue;
    }

    /**
     * A null response is treated as no network connection. Otherwise the body is decoded with the
     * charset from the response headers (utf-8 if none is given) and its "message" field is shown.
     * This builds dialogs, so it must run on the UI thread with a context that can show them.
     */
    public static void resError(Context context, NetworkResponse response) {
        if (response != null) {
            try {
                String res = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "utf-8"));
                JSONObject jsonObject = new JSONObject(res);
                Log.e("Errors", jsonObject.toString());

                // Five exact messages count as authentication failures: their dialog cannot be
                // dismissed by tapping outside it, and OK opens Masuk. Any other message gets a
                // plain dismissable dialog. If the body is not JSON or has no "message", the
                // JSONException is only logged and no dialog appears.
                if (jsonObject.getString("message").equals("invalid signature") || jsonObject.getString("message").equals("invalid token") || jsonObject.getString("message").equals("Not Authenticated") || jsonObject.getString("message").equals("jwt expired") || jsonObject.getString("message").equals("jwt malformed")) {
                    new AlertDialog.Builder(context, R.style.AppTheme2)
                            .setTitle("")
                            .setMessage(jsonObject.getString("message"))
                            .setCancelable(false)
                            .setPositiveButton("OK", (dialog, which) -> {
                                dialog.cancel();
                                context.startActivity(new Intent(context, Masuk.class).setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
                            })
                            .show();
                } else {
                    new AlertDialog.Builder(context, R.style.AppTheme2)
                            .setTitle("")
                            .setMessage(jsonObject.getString("message"))
                            .setPositiveButton("OK", (dialog, which) -> dialog.cancel()).show();
                }

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            new AlertDialog.Builder(context, R.style.AppTheme2)
                    .setTitle("Tidak Ada Koneksi")
                    .setMessage("harap periksa koneksi anda")
                    .setPositiveButton("OK", (dialog, which) -> dialog.cancel()).show();
        }
    }

    /**
     * Applies the same five-message check as resError to a body that is already parsed. There is
     * no no-connection case here, and a missing "message" shows nothing.
     */
    public static void res500(Context context, JSONObject jsonObject) {
        try {
            if (jsonObject.getString("message").equals("invalid signature") || jsonObject.getString("message").equals("invalid token") || jsonObject.getString("message").equals("Not Authenticated") || jsonObject.getString("message").equals("jwt expired") || jsonObject.getString("message").equals("jwt malformed")) {
                new AlertDialog.Builder(context, R.style.AppTheme2)
                        .setTitle("")
                        .setMessage(jsonObject.getString("message"))
                        .setCancelable(false)
                        .setPositiveButton("OK", (dialog, which) -> {
                            dialog.cancel();
                            context.startActivity(new Intent(context, Masuk.class).setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
                        })
                        .show();
            } else {
                new AlertDialog.Builder(context, R.style.AppTheme2)
                        .setTitle("")
                        .setMessage(jsonObject.getString("message"))
                        .setPositiveButton("OK", (dialog, which) -> dialog.cancel()).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes the first letter of up to three space-separated words, upper-cased: "budi santoso
     * putra wijaya" gives "BSP". An empty string, a leading space or a double space produces an
     * empty word, so substring throws and the result stays "-". A null name throws before the try
     * is reached.
     */
    public static String getInitial(String name) {
        String[] initials = name.split(" ");
        String initial = "-";
        try {
            if (initials.length >= 3) {
                initial = initials[0].substring(0, 1).toUpperCase() + initials[1].substring(0, 1).toUpperCase() + initials[2].substring(0, 1).toUpperCase();
            } else if (initials.length >= 2) {
                initial = initials[0].substring(0, 1).toUpperCase() + initials[1].substring(0, 1).toUpperCase();
            } else if (initials.length >= 1) {
                initial = initials[0].substring(0, 1).toUpperCase();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return initial;
    }

    /**
     * Removes every plus sign, dash and space and nothing else: "+62 812-3456" becomes
     * "628123456".
     */
    public static String getPhone(String phone) {
        phone = phone.replace("+", "");
        phone = phone.replace("-", "");
        phone = phone.replace(" ", "");
        return phone;
    }

    /**
     * A leading "0" is replaced with "62": "0812-3456" becomes "08123456" and then "628123456". An
     * empty string makes charAt throw, which is caught, so "" is returned.
     */
    public static String getWhatsApp(String phone) {
        String wa = getPhone(phone);
        try {
            if (String.valueOf(wa.charAt(0)).equals("0")) {
                wa = "62" + wa.substring(1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return wa;
    }

    /**
     * Expects ISO text with milliseconds and a literal Z, parsed as UTC. Date.toString renders
     * that instant in the device's default zone. It is parsed back in the US locale and then
     * formatted with the caller's pattern in the root locale, so the output is local time. On a
     * UTC+7 device, 17:30 UTC shows as 00:30 the next day. Any ParseException leaves finalDate
     * null, which triggers the fallback.
     */
    public static String getCreatedDate(String created_date, String pattern) {
        String finalDate = null;
        try {
            SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            sdf1.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date date = sdf1.parse(created_date);

            SimpleDateFormat sdf2 = new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy", Locale.US);
            SimpleDateFormat formatter = new SimpleDateFormat(pattern, new Locale("", ""));
            finalDate = formatter.format(sdf2.parse(date.toString()));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        if (finalDate == null) {
            finalDate = getCreatedDateDefault(created_date, pattern);
        }

        return finalDate;
    }

    /**
     * Parses the first 19 characters with T replaced by a space, in the device's zone. Input
     * shorter than 19 characters or unparsable text is returned unchanged. Calendar.add carries
     * the added hours into the day, month and year, so 20:05:09 becomes 03:05:09 on the next day.
     */
    private static String getCreatedDateDefault(String created_date, String pattern) {
        String result = created_date;
        SimpleDateFormat newformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = null;
        try {
            date = newformat.parse(created_date.substring(0, 19).replace("T", " "));
        } catch (ParseException | StringIndexOutOfBoundsException e) {
            e.printStackTrace();
            return result;
        }

        // shift the parsed time by 7 hours
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.add(Calendar.HOUR_OF_DAY, 7);
        // The fields are not zero-padded, for example "3-1-2024 3:5:9", which is why s2 uses the
        // single-letter pattern "d-M-yyyy H:m:s" to read it back.
        String date_time = cal.get(Calendar.DAY_OF_MONTH) + "-" + (cal.get(Calendar.MONTH) + 1) + "-" + cal.get(Calendar.YEAR) + " " + cal.get(Calendar.HOUR_OF_DAY) + ":" + cal.get(Calendar.MINUTE) + ":" + cal.get(Calendar.SECOND);

        SimpleDateFormat s2 = new SimpleDateFormat("d-M-yyyy H:m:s");
        SimpleDateFormat s3 = new SimpleDateFormat(pattern, new Locale("", ""));

        try {
            result = s3.format(s2.parse(date_time));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns null when the view has no drawable, because the NullPointerException is caught.
     */
    public static Bitmap ImageviewToBitmap(ImageView iv) {
        Bitmap bitmap = null;
        try {
            bitmap = ((BitmapDrawable) iv.getDrawable()).getBitmap();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return bitmap;
    }
}
