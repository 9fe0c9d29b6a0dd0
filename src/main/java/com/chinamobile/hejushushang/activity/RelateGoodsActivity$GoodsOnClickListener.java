/*
 * Opens the goods detail screen for one grid cell and records which cell was tapped. MyGridAdapter
 * creates one listener per bind with that cell's JSON object and id. The detail screen gets the id
 * and an addgoods flag set to true.
 */
package com.chinamobile.hejushushang.activity;

import android.content.Intent;
import android.view.View;

import org.json.JSONException;
import org.json.JSONObject;

class RelateGoodsActivity$GoodsOnClickListener implements View.OnClickListener{
        JSONObject json;
        String id;
    final RelateGoodsActivity activity;
        public RelateGoodsActivity$GoodsOnClickListener(RelateGoodsActivity activity,JSONObject json,String id) {
        	this.activity = activity;
            this.json = json;
            this.id = id;
        }
        @Override
        public void onClick(View v) {
            try {
                // The tag is the grid position that MyGridAdapter sets on the cell; it is stored
                // in the activity before the detail screen opens.
                activity.pop_index_for_addbackground = Integer.parseInt(v.getTag().toString());
                // If previewUrl is missing, the JSONException is thrown here and the detail screen
                // is not opened.
                String detail_url = json.getString("previewUrl");
                
                Intent intent = new Intent(activity, ActGoodsDetail.class);
                intent.putExtra("addgoods",true);
                intent.putExtra("id",id);
                activity.startActivity(intent);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    };
