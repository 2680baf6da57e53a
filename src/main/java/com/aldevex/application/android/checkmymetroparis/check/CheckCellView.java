/*
 * Builds, entirely in code, one row showing a single Check. The row is a horizontal layout with
 * three children added in order: a category logo on the left, a middle column with station name,
 * "par " plus the user's login and the comment, and a right column with the formatted creation
 * date. A comment-count bubble is added under the date only when the count is present and not "0".
 * Text widths are set from the screen width read through the parent Activity.
 */
package com.aldevex.application.android.checkmymetroparis.check;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.view.Display;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldevex.application.android.checkmymetroparis.R;
import com.aldevex.application.android.checkmymetroparis.model.Check;
import com.aldevex.application.android.checkmymetroparis.tools.DateInGoodFormat;

/**
 * Everything is built in the constructor; the final fields keep references to the child views it
 * creates.
 */
public class CheckCellView extends LinearLayout {

        final TextView cellComment;
        final TextView cellNbMessages;
        final TextView cellStation;
        final TextView cellNameUser;
        final TextView cellDateUser;
        final ImageView logoCath;
        final LinearLayout imageBullInBackground;
        final LinearLayout dateAndnbComments;
      
        private Activity ParentActivity;
 

        /**
         * The context must be an Activity, because the cast below needs it to reach the window
         * manager; any other Context type fails the cast.
         */
        public CheckCellView(Context context, Check check) {
            super(context);

            ParentActivity = (Activity)context;
      
            cellComment = new TextView(context); 
            cellStation = new TextView(context); 
            cellNameUser = new TextView(context);
            cellDateUser = new TextView(context); 
            logoCath = new ImageView(context);
            
            // getSize fills size with the display dimensions in pixels; only size.x is used below.
            Display display = ParentActivity.getWindowManager().getDefaultDisplay(); 
            Point size = new Point();
            display.getSize(size);
           
  
            LinearLayout Ll;      
            Ll = new LinearLayout(context);
            Ll.setOrientation(VERTICAL);

            Ll.setPadding(10, 0, 0, 0);
            
            // Each middle-column text gets the screen width minus 175 px, leaving room for the
            // logo and date columns. For example, a 1080 px wide screen gives 905 px.
            cellStation.setWidth(size.x-175);
            cellStation.setMaxHeight(150);
            cellStation.setText(check.getStation().getName());            
            cellStation.setTextSize(17);
            cellStation.setTypeface(null, Typeface.BOLD);
            cellStation.setTextColor(Color.BLACK);
            
            cellNameUser.setWidth(size.x-175);
            cellNameUser.setMaxHeight(150);
            cellNameUser.setText("par "+check.getUser().getLogin());
            cellNameUser.setTextColor(getResources().getColor(R.color.nom_ds_cell));
            
            cellComment.setWidth(size.x-175);
            cellComment.setMaxHeight(150);
            cellComment.setText(check.getComment());
            cellComment.setTextColor(getResources().getColor(R.color.comment_ds_cell));
            
            Ll.addView(cellStation);
            Ll.addView(cellNameUser);
            Ll.addView(cellComment);           
           
            //Logo de motif
            logoCath.setImageResource(R.drawable.cath1);
            
            // The image starts as cath1, and these checks replace it for ids "2" to "6". Any other
            // id keeps cath1. equals is called on the id, so the id must be non-null.
            if(check.getId_cath().equals("2"))
            {
                logoCath.setImageResource(R.drawable.cath2);
            }
            if(check.getId_cath().equals("3"))
            {
                logoCath.setImageResource(R.drawable.cath3);            
            }
            if(check.getId_cath().equals("4"))
            {
                logoCath.setImageResource(R.drawable.cath4);             
            }
            if(check.getId_cath().equals("5"))
            {
                logoCath.setImageResource(R.drawable.cath5);             
            }
            if(check.getId_cath().equals("6"))
            {
                logoCath.setImageResource(R.drawable.cath6);             
            }
           
            logoCath.setScaleType(ImageView.ScaleType.FIT_XY); 
           
            //Taille maximum de l'image de motif
            logoCath.setMaxHeight(75);
            logoCath.setMaxWidth(75);
            // With adjustViewBounds on, the 75 by 75 maxima above take effect and the image keeps
            // its aspect ratio within them.
            logoCath.setAdjustViewBounds(true);
            logoCath.setPadding(5, 5, 0, 5);
            
            // Order of addView sets the left-to-right order: logo, then the text column, then the
            // date column added at the end.
            addView(logoCath);           
            addView(Ll);
           
            setBackgroundResource( R.drawable.degradelistview);

            // DateInGoodFormat is given the raw creation date, and the text it returns is shown as
            // is.
            DateInGoodFormat dateString = new DateInGoodFormat();
            dateString.setDate(check.getCreation_date());
            cellDateUser.setText(dateString.dateBonFormat());
            cellDateUser.setWidth(100);
            cellDateUser.setMaxHeight(150);
            cellDateUser.setGravity(Gravity.RIGHT);
            
            // The minimum height of 150 matches the maxHeight used for the texts, so rows keep a
            // similar height even when the texts are short.
            dateAndnbComments = new LinearLayout(context);
            dateAndnbComments.setOrientation(VERTICAL);
            dateAndnbComments.setMinimumWidth(100);
            dateAndnbComments.setMinimumHeight(150);
            dateAndnbComments.setGravity(Gravity.RIGHT);
            
            dateAndnbComments.addView(cellDateUser);
            
            //Creation du linear layout qui va contenir le background de commentaires
            imageBullInBackground = new LinearLayout(context);
            imageBullInBackground.setOrientation(HORIZONTAL);
          
            //Creation du textview contenant le nombre de messages
            cellNbMessages = new TextView(context);
            // A null count or the string "0" skips the whole block, so neither the count text nor
            // its background layout is attached to the row.
            if(check.getNbOfComments()!= null && !check.getNbOfComments().equals("0"))
            {
            	cellNbMessages.setText(check.getNbOfComments());
                cellNbMessages.setTextSize(15);
                cellNbMessages.setTextColor(Color.BLACK);
                cellNbMessages.setPadding(5, 0, 0, 10);

                //Ajout du background comportant le nombre de commentaires dans le linear layout
                imageBullInBackground.setBackgroundResource(R.drawable.comment_number_background);
                imageBullInBackground.setGravity(Gravity.CENTER);
               
                imageBullInBackground.addView(cellNbMessages);
                
                // The bubble wraps its width but fills the column height, with 10 px top and 15 px
                // right margins.
                LinearLayout.LayoutParams paramsLinearLayout = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.MATCH_PARENT);
                paramsLinearLayout.setMargins(0, 10, 15, 0);
                imageBullInBackground.setLayoutParams(paramsLinearLayout);
                
                imageBullInBackground.setPadding(0, 10, 10, 0);
                imageBullInBackground.setGravity(Gravity.RIGHT);
               
                dateAndnbComments.addView(imageBullInBackground);
            }
     
            // The date column is added last, placing it at the right edge after the text column.
            addView(dateAndnbComments);         
        }
}
