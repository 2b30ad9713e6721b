/*
 * Posts an error report (a subject, a message and a sender) as a URL-encoded form to a URL the
 * caller supplies, on a background thread. returnPHPJson packs the four strings into an AsyncTask.
 * Its doInBackground builds the form, sends it with HttpClient and reads the reply body into one
 * string through inputStreamToString. That reply reaches onPostExecute, which only calls the
 * superclass, so the caller never receives a result.
 */
package com.obronix;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.client.ClientProtocolException;
import cz.msebera.android.httpclient.client.HttpClient;
import cz.msebera.android.httpclient.client.entity.UrlEncodedFormEntity;
import cz.msebera.android.httpclient.client.methods.HttpPost;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.message.BasicNameValuePair;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class PHPSendError {

    private ProgressDialog progressDialog;
    Context context;

    /**
     * Stores the context only; no network work starts until returnPHPJson is called.
     */
    public PHPSendError(Context c) {
        context = c;

    }

    /**
     * The argument order matters because doInBackground reads them by position: subject, msg,
     * from, then the URL. The method returns at once and the post runs later on the task's worker
     * thread.
     */
    public void returnPHPJson(String subject, String msg, String from, String phpURL) {

        SendPostReqAsyncTask request = new SendPostReqAsyncTask();

        request.execute(subject, msg, from, phpURL);

    }

    /**
     * Produces the raw response body as its result, or null when the request throws.
     */
    class SendPostReqAsyncTask extends AsyncTask<String, Void, String> {

        public SendPostReqAsyncTask() {
        }

        @Override
        protected String doInBackground(String... params) {


            String subject = params[0];
            String msg = params[1];
            String from = params[2];
            String phpURL = params[3];
            // The server receives the fields named subject, msg and from.
            String paramSubject = "subject";
            String paramMsg = "msg";
            String paramFrom = "from";


            // Stays null if either catch block is taken, so a failed post yields a null result
            // instead of an exception.
            String jsonResult = null;
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

            nameValuePairs.add(new BasicNameValuePair(paramSubject, subject));
            nameValuePairs.add(new BasicNameValuePair(paramMsg, msg));
            nameValuePairs.add(new BasicNameValuePair(paramFrom, from));


            try {
                HttpClient httpClient = new DefaultHttpClient();

                HttpPost httpPost = new HttpPost(phpURL);
                // UrlEncodedFormEntity encodes the pairs in the order they were added, as
                // subject=...&msg=...&from=....
                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                HttpResponse response = httpClient.execute(httpPost);

                InputStream inputStream = response.getEntity().getContent();
                jsonResult = inputStreamToString(inputStream).toString();
                // Runs only after the body has been read completely, so the stream is consumed
                // before the client's connections are released.
                httpClient.getConnectionManager().shutdown();

            } catch (ClientProtocolException e) {


            } catch (IOException e) {

            }

            return jsonResult;
        }

        @Override
        protected void onPostExecute(String result) {

            super.onPostExecute(result);


        }

    }


    /**
     * Reads line by line and appends without separators, so a reply of "a\nb" becomes "ab". On a
     * read error it returns whatever text was read before the failure.
     */
    private StringBuilder inputStreamToString(InputStream is) {
        String rLine = "";
        StringBuilder answer = new StringBuilder();

        BufferedReader br = new BufferedReader(new InputStreamReader(is));

        try {
            while ((rLine = br.readLine()) != null) {
                answer.append(rLine);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return answer;
    }
}
