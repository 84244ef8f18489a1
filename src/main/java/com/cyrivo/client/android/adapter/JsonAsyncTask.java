/*
 * An AsyncTask base that takes no input and yields a Jackson JsonNode.
 */
package com.cyrivo.client.android.adapter;

import android.os.AsyncTask;

import org.codehaus.jackson.JsonNode;

abstract class JsonAsyncTask extends AsyncTask<Void, Void, JsonNode> {
    protected abstract JsonNode doInBackground(Void[] params);
}
