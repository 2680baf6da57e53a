/*
 * Builds one comment row in code. The row is horizontal, tinted with the comment background color,
 * and holds a placeholder user image. To its right a vertical column shows the commenter's first
 * name in bold black 17sp, with the comment text below it.
 */
package com.aldevex.application.android.checkmymetroparis.comment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldevex.application.android.checkmymetroparis.R;
import com.aldevex.application.android.checkmymetroparis.model.Commentaire;

public class ListCommentCellView extends LinearLayout{
	private Context context;
	private Commentaire comment;
	private ImageView imageUser;

	public ListCommentCellView(Context mContext, Commentaire theComment) {
		super(mContext);
		this.comment = theComment;
		this.context = mContext;
		this.setBackgroundColor(context.getResources().getColor(R.color.fond_cell_comment));
		imageUser = new ImageView(context);
		imageUser.setScaleType(ImageView.ScaleType.FIT_XY);
		imageUser.setMaxHeight(75);
		imageUser.setMaxWidth(75);
		// Adjusting the view bounds is what makes the 75-pixel maximum height and width take
		// effect, with the bounds following the drawable's aspect ratio.
		imageUser.setAdjustViewBounds(true);
		imageUser.setPadding(5, 5, 0, 5);
		// Every row starts with the nopicture image; nothing here loads the commenter's own photo.
		imageUser.setImageResource(R.drawable.nopicture);
		
		LinearLayout llContenu = new LinearLayout(context);
		llContenu.setOrientation(LinearLayout.VERTICAL);
		llContenu.setPadding(10, 0, 0, 0);
		
		TextView textNom = new TextView(context);
		textNom.setText(theComment.getFirst_name());
		textNom.setTextSize(17);
		textNom.setTypeface(null,Typeface.BOLD);
		textNom.setTextColor(Color.BLACK);
		
		TextView textComment = new TextView(context);
		textComment.setText(theComment.getComment());
		textComment.setTextColor(getResources().getColor(R.color.comment_ds_cell));
		
		// The image is added first, so it sits to the left of the text column.
		this.addView(imageUser);
		llContenu.addView(textNom);
		llContenu.addView(textComment);
		this.addView(llContenu);
		
	}

}
