/*
 * Builds a chat panel inside a host FrameLayout: a read-only scrolling log, five 100-px tab labels
 * in a row, and a hidden four-item menu. Incoming packets go through addLine to the static
 * parseRawText, which colours each line and tags it with a channel id. activeChannel decodes the
 * active tab index and five channel ids, then shows, labels and wires the tabs; a trailing "+" tab
 * toggles the menu. The tab, menu and id arrays are static, so every Tchat instance shares them
 * and each constructor overwrites them.
 */
package com.draroro.jeu.tchatle;

import android.content.Context;
import android.graphics.Color;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.Arrays;

public class Tchat extends FrameLayout {
	private static TextView [] ongl = new TextView[]{null, null, null, null, null};
	private static TextView [] menu = new TextView[]{null, null, null, null};
	/**
	 * Channel id per tab slot, filled by activeChannel; 0 marks an empty slot. parseRawText reads
	 * slot channel-6 for channels 6 to 10.
	 */
	private static int [] ongl_val = new int[]{0,0,0,0,0};
	private FrameLayout framelay = null;
	/**
	 * Count of non-zero ids in the last activeChannel packet; a tab at an index at or above this
	 * count ignores clicks.
	 */
	private int nbrChan = 0;
	private int activeChan = 0;
	private boolean isMenuVisible = false;
	private EditText text = null;
	private EditText senten = null;
	private LEInterfaceNetv2 leinterf = null;
	public Tchat(Context context, FrameLayout frame, LEInterfaceNetv2 interf, EditText sent, int sizeText) {
		super(context);
		senten = sent;
		framelay = frame;
		leinterf = interf;
		LayoutParams lparams = new LayoutParams(LayoutParams.WRAP_CONTENT , LayoutParams.WRAP_CONTENT);
		// A width of 100 matches the 100-px setX step below, so tab i sits at x = 100*i and the
		// tabs line up without overlapping.
		lparams.width = 100;
		text = new EditText(context);
		text.setVerticalScrollBarEnabled(true);
		text.setLines(100);
		text.setMovementMethod(new ScrollingMovementMethod());
		text.setGravity(Gravity.TOP);
		text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, sizeText);
		// The log cannot take focus, so all typing goes through the separate sentence field held
		// in senten.
		text.setFocusable(false);
		framelay.addView(text);
		
		
		ongl[0] = new TextView(context);
		// All five tabs share this one LayoutParams instance.
		ongl[0].setLayoutParams(lparams);
		ongl[0].setText("onglet1");
		ongl[0].setGravity(Gravity.CENTER_HORIZONTAL);
		ongl[0].setTextColor(Color.WHITE);
		ongl[0].setBackgroundColor(Color.BLACK);
		ongl[0].setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		framelay.addView(ongl[0]);
		
		ongl[1] = new TextView(context);
		ongl[1].setLayoutParams(lparams);
		ongl[1].setText("onglet2");
		ongl[1].setGravity(Gravity.CENTER_HORIZONTAL);
		framelay.addView(ongl[1]);
		ongl[1].setTextColor(Color.WHITE);
		ongl[1].setBackgroundColor(Color.BLACK);
		ongl[1].setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		ongl[1].setX(100);
		
		ongl[2] = new TextView(context);
		ongl[2].setLayoutParams(lparams);
		ongl[2].setText("onglet3");
		ongl[2].setGravity(Gravity.CENTER_HORIZONTAL);
		framelay.addView(ongl[2]);
		ongl[2].setTextColor(Color.WHITE);
		ongl[2].setBackgroundColor(Color.BLACK);
		ongl[2].setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		ongl[2].setX(200);
		
		ongl[3] = new TextView(context);
		ongl[3].setLayoutParams(lparams);
		ongl[3].setText("onglet4");
		ongl[3].setGravity(Gravity.CENTER_HORIZONTAL);
		framelay.addView(ongl[3]);
		ongl[3].setTextColor(Color.WHITE);
		ongl[3].setBackgroundColor(Color.BLACK);
		ongl[3].setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		ongl[3].setX(300);
		
		ongl[4] = new TextView(context);
		ongl[4].setLayoutParams(lparams);
		ongl[4].setText("onglet5");
		ongl[4].setGravity(Gravity.CENTER_HORIZONTAL);
		framelay.addView(ongl[4]);
		ongl[4].setTextColor(Color.WHITE);
		ongl[4].setBackgroundColor(Color.BLACK);
		ongl[4].setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		ongl[4].setX(400);
		
		// initMenu must run after the tabs exist because it reads ongl[0]'s height. The "+"
		// handler recomputes each item's position when it opens the menu.
		initMenu();
	}
	
	public void initMenu(){
		LayoutParams lparams = new LayoutParams(LayoutParams.WRAP_CONTENT , LayoutParams.WRAP_CONTENT);
		lparams.width = 100;
		menu[0] = new TextView(getContext());
		menu[0].setLayoutParams(lparams);
		menu[0].setText("Général");
		menu[0].setGravity(Gravity.CENTER_HORIZONTAL);
		menu[0].setTextColor(Color.WHITE);
		menu[0].setBackgroundColor(Color.BLACK);
		menu[0].setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		framelay.addView(menu[0]);
		// Every menu item starts GONE and is shown only by the "+" tab's click handler.
		menu[0].setVisibility(TextView.GONE);
		menu[0].setOnClickListener(new OnClickListener()
        {
            public void onClick(View pV)
            {
               // The number sent here (1 to 4 across the items) matches the ids that nameChannel
               // labels with the same text as each item.
               leinterf.sendRawText("#jc 1");
               menuInv();
            }

			
        });
		
		menu[1] = new TextView(getContext());
		menu[1].setLayoutParams(lparams);
		menu[1].setText("RôlePlay");
		menu[1].setGravity(Gravity.CENTER_HORIZONTAL);
		framelay.addView(menu[1]);
		menu[1].setTextColor(Color.WHITE);
		menu[1].setBackgroundColor(Color.BLACK);
		menu[1].setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		menu[1].setY(ongl[0].getHeight());
		menu[1].setVisibility(TextView.GONE);
		menu[1].setOnClickListener(new OnClickListener()
        {
            public void onClick(View pV)
            {
               leinterf.sendRawText("#jc 2");
               menuInv();
            }

			
        });
		
		menu[2] = new TextView(getContext());
		menu[2].setLayoutParams(lparams);
		menu[2].setText("Marché");
		menu[2].setGravity(Gravity.CENTER_HORIZONTAL);
		framelay.addView(menu[2]);
		menu[2].setTextColor(Color.WHITE);
		menu[2].setBackgroundColor(Color.BLACK);
		menu[2].setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		menu[2].setY(ongl[0].getHeight()*2);
		menu[2].setVisibility(TextView.GONE);
		menu[2].setOnClickListener(new OnClickListener()
        {
            public void onClick(View pV)
            {
               leinterf.sendRawText("#jc 3");
               menuInv();
            }

			
        });
		
		menu[3] = new TextView(getContext());
		menu[3].setLayoutParams(lparams);
		menu[3].setText("H Sujet");
		menu[3].setGravity(Gravity.CENTER_HORIZONTAL);
		framelay.addView(menu[3]);
		menu[3].setTextColor(Color.WHITE);
		menu[3].setBackgroundColor(Color.BLACK);
		menu[3].setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		menu[3].setY(ongl[0].getHeight()*3);
		menu[3].setVisibility(TextView.GONE);
		menu[3].setOnClickListener(new OnClickListener()
        {
            public void onClick(View pV)
            {
               leinterf.sendRawText("#jc 4");
               menuInv();
            }

			
        });
	}
	
	/**
	 * Sends one "#jc" command for each id from 11 to 18, then hides the menu. nameChannel labels
	 * these ids "Peuple".
	 */
	public void channelPeuple(){
		leinterf.sendRawText("#jc 11");
		leinterf.sendRawText("#jc 12");
		leinterf.sendRawText("#jc 13");
		leinterf.sendRawText("#jc 14");
		leinterf.sendRawText("#jc 15");
		leinterf.sendRawText("#jc 16");
		leinterf.sendRawText("#jc 17");
		leinterf.sendRawText("#jc 18");
		menuInv();
	}
	
	/**
	 * Hides all four items and clears the flag, so the next "+" click shows the menu again.
	 */
	public void menuInv () {
		for(int i = 0; i < menu.length; i++){
			menu[i].setVisibility(TextView.GONE);
		}
		isMenuVisible = false;
	}
	
	public void addLine (byte [] text) {
		parseRawText(text, this.text);
	}
	
	/**
	 * Byte 0 is the channel. If Utility.getColor on byte 1 gives white, the text starts at byte 1
	 * and includes that byte; otherwise byte 1 is a colour and the text starts at byte 2.
	 */
	static void parseRawText (byte [] data, EditText tchatW) {
		int channel = data[0];
		int color = Utility.getColor(data[1]);
		String res;
		if (color == Color.WHITE) {
			res = Utility.parseText(Arrays.copyOfRange(data,1, data.length));
			// Channels below 6 are added without a tag. Because data[0] is a signed byte, values
			// of 128 and above become negative and also land here.
			if (channel >= 6) {
				try {
					// Example: channel 7 reads ongl_val[1]; if that is 3, "[a] hi" becomes "[a @
					// 3] hi", and every "]" gets the tag. For channels above 10 the index is out
					// of range, the exception is swallowed, and the line is added untagged.
					int c = ongl_val[channel - 6];
					res = res.replace("]"," @ " + c + "]");
					}
				catch (Exception e){}
			}
			tchatW.append("\n" + res );
		}
		else {
			res = Utility.parseText(Arrays.copyOfRange(data,2, data.length));
			if (channel >= 6) {
				try {
					int c = ongl_val[channel - 6];
					res = res.replace("]"," @ " + c + "]");
				}
				catch (Exception e){}
			}
			Utility.appendColoredText(tchatW, "\n" + res, color);
		}
		System.out.println("reception : parseRawText ////// : " + res);
	}
	
	/**
	 * Needs at least 21 bytes: byte 0 is the active tab index (0 to 255), then five ids follow at
	 * offsets 1, 5, 9, 13 and 17.
	 */
	public void activeChannel(byte [] data) {
		nbrChan = 5;
		activeChan = data[0] & 0xFF ;
		// five channel ids, 4 bytes each, little-endian
		ongl_val[0] = (data[1] & 0xFF) + (data[2] & 0xFF)*256 + (data[3] & 0xFF)*65536 + (data[4] & 0xFF)*16777216 ;
		// Example: bytes 5..8 = 0x2C,0x01,0,0 give 44 + 1*256 = 300. A top byte of 128 or more
		// pushes the sum past Integer.MAX_VALUE, so the int wraps negative.
		ongl_val[1] = (data[5] & 0xFF) + (data[6] & 0xFF)*256 + (data[7] & 0xFF)*65536 + (data[8] & 0xFF)*16777216 ;
		ongl_val[2] = (data[9] & 0xFF) + (data[10] & 0xFF)*256 + (data[11] & 0xFF)*65536 + (data[12] & 0xFF)*16777216 ;
		ongl_val[3] = (data[13] & 0xFF) + (data[14] & 0xFF)*256 + (data[15] & 0xFF)*65536 + (data[16] & 0xFF)*16777216 ;
		ongl_val[4] = (data[17] & 0xFF) + (data[18] & 0xFF)*256 + (data[19] & 0xFF)*65536 + (data[20] & 0xFF)*16777216 ;
		// nbrChan starts at 5 and loses one for each zero id. It ends as the count of filled slots
		// and is later used as the index of the "+" tab.
		for (int i = 0; i < 5 ; i++){
			if (ongl_val[i] == 0){
				nbrChan--;
				ongl[i].setVisibility(TextView.GONE);
				ongl[i].setTextColor(Color.WHITE);
			}
			else {
				ongl[i].setVisibility(TextView.VISIBLE);
				ongl[i].setText(nameChannel(ongl_val[i]));	
				// Highlights only the active index, and only when that index is below the filled
				// count; 0xFFBA7448 is an opaque ARGB colour.
				if (activeChan == i && nbrChan > i ) {
					ongl[i].setTextColor(0xFFBA7448);
				}
				else {
					ongl[i].setTextColor(Color.WHITE);
				}
				// Copied into a final local so the anonymous listeners can capture the loop index.
				final int j =i;
				ongl[i].setOnClickListener(new OnClickListener()
		        {
		            public void onClick(View pV)
		            {
		            	if (nbrChan > j) {
		            		if (activeChan == j){
		            			// Adds a single leading '!' only when it is missing, then moves
		            			// the cursor to the end of the field.
		            			if(senten.getText().length() == 0 || senten.getText().charAt(0) != '!')
		            				senten.setText("!" + senten.getText());
		            			senten.setSelection(senten.getText().length());
		            		}
		            		else {
		            			// The channel passed is the slot index plus 6, the same offset
		            			// parseRawText subtracts.
		            			leinterf.setActiveChannel(j + 6);
		            			System.out.println("Active Channel : " + (j+6));
		            			// Every tab is reset to white first, so only the newly chosen tab
		            			// keeps the highlight colour.
		            			for (int k = 0; k < 5 ; k++){
		            				ongl[k].setTextColor(Color.WHITE);
		            			}
		            			ongl[j].setTextColor(0xFFBA7448);
		            			activeChan = j;

		            		}
		            	}
		            }

	            	
		        });
				
				ongl[i].setOnLongClickListener(new OnLongClickListener()
		        {
		            public boolean onLongClick(View pV)
		            {
		            	// Returns true only when the press is handled, so a long press on an
		            	// inactive index is not consumed.
		            	boolean res = false;
		            	if (nbrChan > j) {
		            		System.out.println("Long Clic Channel");
		            		leinterf.sendRawText("#qc " + ongl_val[j]);
		            		res = true;
		            	}
		            	
		            	return res;
		            }
		        });
			}
				
		}
		// With fewer than five ids, the slot at index nbrChan becomes the "+" tab, and its click
		// listener replaces any earlier one.
		if (nbrChan < 5) {
			ongl[nbrChan].setVisibility(TextView.VISIBLE);
			ongl[nbrChan].setText("  +  ");	
			final int j = nbrChan;
			ongl[nbrChan].setOnClickListener(new OnClickListener()
	        {
	            public void onClick(View pV)
	            {
	            	
	            	if (isMenuVisible){
	            		menuInv();
	            	}
	            	else {
	            		// Item k is placed at the "+" tab's x and at y = k times the tab height,
	            		// so item 0 overlaps the tab row.
	            		for (int k = 0; k < menu.length; k++) {
			            	menu[k].setVisibility(TextView.VISIBLE);
			            	menu[k].setX(ongl[j].getX());
			            	menu[k].setY(ongl[j].getHeight()*k);
		            	}
	            		isMenuVisible = true;
	            	}
	            	
	            }

            	
	        });
		}
		
		
	}
	
	/**
	 * Maps known ids to labels; any other id, for example 42, is shown as its number, "42".
	 */
	private String nameChannel(int chan) {
		String res = "";
		switch (chan) {
			case 1:
				res = "Général";
				break;
			case 2:
				res = "RôlePlay";
				break;
			case 3:
				res = "Marché";
				break;
			case 4:
				res = "HS";
				break;
			case 11:
			case 12:
			case 13:
			case 14:
			case 15:
			case 16:
			case 17:
			case 18:
			case 19:
				res = "Peuple";
				break;
			default :
				res =""+ chan;
		}
		
		return res;
	}
	
}
