/*
 * Builds the list of app friends in three sections by how recently each one last played: under one
 * day, under seven days, and the rest. init first puts each friend's UID into one of three id
 * lists according to the last-played number. It then writes each section header followed by that
 * section's UIDs, in the handler's order, into one flat list. getItemViewType recognises headers
 * by matching the three title strings. getView inflates either a friend row, filled from the model
 * found by UID, or a separator row with the title and a "Last Played" label.
 */
package com.jalnera.whossmarter.facebook;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnera.brainpuzzlecore.R;
import com.jalnera.internal.facebook.CTFBFriendListHandler;
import com.jalnera.internal.facebook.CTFBFriendModel;
import com.jalnera.whossmarter.ImageLoader;
import com.jalnera.whossmarter.WhosSmarter;
import com.jalnera.whossmarter.utils.LayoutScaleFactory;

import java.util.ArrayList;

public class FacebookAppFriendsAdapter extends BaseAdapter
{
    /**
     * Equals 604800; last-played values at or above it fall into Other Players.
     */
    public static final int ACTIVE_FRIEND_MAX_TIME = 60 * 60 * 24 * 7; // 7 days
    /**
     * Equals 86400; last-played values below it fall into Recent Players.
     */
    public static final int NEW_FRIEND_MAX_TIME    = 60 * 60 * 24; // 1 day
    public static final int VIEW_TYPES_COUNT       = 2;
    public static final int ITEM_VIEW_TYPE         = 0;
    public static final int SECTION_VIEW_TYPE      = 1;

    public ImageLoader imageLoader;
    private LayoutInflater mInflater;
    /**
     * The three header titles interleaved with friend UIDs, in display order.
     */
    ArrayList<String > sectionsAndItems = new ArrayList<String> ();

    private static Typeface            firstNameFace;
    private static Typeface            lastNameFace;
    private static Typeface            timeFace;
    private static Typeface            separatorHFace;
    private static Typeface            separatorTFace;

    /**
     * UID buckets filled by init; they only decide which section each UID is listed under.
     */
    private ArrayList<String>          activeIds = new ArrayList<String>();
    private ArrayList<String>          recentIds = new ArrayList<String>();
    private ArrayList<String>          otherIds = new ArrayList<String>();

    public FacebookAppFriendsAdapter()
    {
        // Needs the WhosSmarter activity at construction; the typefaces are static, so each new
        // adapter reloads and replaces them.
        mInflater = (LayoutInflater) WhosSmarter.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.imageLoader = ImageLoader.getInstance();

        lastNameFace = Typeface.createFromAsset(WhosSmarter.getActivity().getAssets(), "Calibri.ttf");
        firstNameFace = Typeface.createFromAsset(WhosSmarter.getActivity().getAssets(), "Calibri-Bold.ttf");
        timeFace = Typeface.createFromAsset(WhosSmarter.getActivity().getAssets(), "ArialRoundedBold.ttf");

        separatorHFace = Typeface.createFromAsset(WhosSmarter.getActivity().getAssets(), "Calibri-Bold.ttf");
        separatorTFace = Typeface.createFromAsset(WhosSmarter.getActivity().getAssets(), "Calibri.ttf");
    }

    public void init()
    {
        ArrayList<CTFBFriendModel> appFriends = CTFBFriendListHandler.getInstance().getAppFriends();
        for (int i = 0; i < appFriends.size(); i++)
        {
            Double lastPlayedTimeNum = appFriends.get(i).getLastPlayedTimeNum();
            // Friends without a last-played number go in no bucket and get no row.
            if (lastPlayedTimeNum != null)
            {
                // Example: 3600 is below 86400, so Recent; 172800 is below 604800, so Active;
                // 700000 goes to Other. The checks run in this order, so each friend lands in
                // exactly one bucket.
                if (lastPlayedTimeNum < NEW_FRIEND_MAX_TIME)
                {
                    recentIds.add(appFriends.get(i).getUID());
                }
                else if (lastPlayedTimeNum < ACTIVE_FRIEND_MAX_TIME)
                {
                    activeIds.add(appFriends.get(i).getUID());
                }
                else
                {
                    otherIds.add(appFriends.get(i).getUID());
                }
            }
        }

        // Each header is added even when its bucket is empty, so a section title can appear with
        // no rows below it.
        sectionsAndItems.add("Recent Players");
        // Walking appFriends rather than the bucket keeps the handler's order within each section.
        for (int i = 0; i < appFriends.size(); i++)
        {
            String id = appFriends.get(i).getUID();
            if (recentIds.contains(id))
            {
                sectionsAndItems.add(id);
            }
        }

        sectionsAndItems.add("Active Players");
        for (int i = 0; i < appFriends.size(); i++)
        {
            String id = appFriends.get(i).getUID();
            if (activeIds.contains(id))
            {
                sectionsAndItems.add(id);
            }
        }

        sectionsAndItems.add("Other Players");
        for (int i = 0; i < appFriends.size(); i++)
        {
            String id = appFriends.get(i).getUID();
            if (otherIds.contains(id))
            {
                sectionsAndItems.add(id);
            }
        }
    }

    @Override
    public int getCount()
    {
        return sectionsAndItems.size();
    }

    @Override
    public Object getItem(int position)
    {
        // Returns the title for header rows as well as the UID for friend rows.
        return sectionsAndItems.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public int getViewTypeCount()
    {
        return VIEW_TYPES_COUNT;
    }

    @Override
    public boolean isEnabled(int position)
    {
        return this.getItemViewType(position) != SECTION_VIEW_TYPE;
    }

    @Override
    public int getItemViewType(int position)
    {
        String objAtPos = sectionsAndItems.get(position);
        // Row type is decided by content, so these titles must match the strings added in init
        // exactly.
        if (objAtPos.equals("Recent Players") || objAtPos.equals("Active Players")
            || objAtPos.equals("Other Players"))
        {
            return SECTION_VIEW_TYPE;
        }
        else
        {
            return ITEM_VIEW_TYPE;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        final int type = this.getItemViewType(position);
        View vi = convertView;

        String frID;
        if (type == ITEM_VIEW_TYPE)
        {
            frID = sectionsAndItems.get(position);
            // The stored UID is looked up among game friends, and the row shows that model's
            // names, last-played text and picture.
            CTFBFriendModel fr =
                    CTFBFriendListHandler.getInstance().findGameFriendById(frID);

            // A recycled view arrives only for the same type, so a non-null one already has the
            // appfriend layout.
            if (convertView == null)
            {
                vi = mInflater.inflate(R.layout.appfriend, null);
                LayoutScaleFactory.getInstance().scaleView(vi);
            }

            TextView fname = (TextView) vi.findViewById(R.id.appFirstName);
            fname.setTypeface(firstNameFace);
            fname.setText(fr.getFirstName());
            RelativeLayout.LayoutParams flp = (RelativeLayout.LayoutParams) fname.getLayoutParams();
            flp.width = RelativeLayout.LayoutParams.WRAP_CONTENT;

            TextView lname = (TextView) vi.findViewById(R.id.appLastName);
            lname.setTypeface(lastNameFace);
            lname.setText(fr.getLastName());
            RelativeLayout.LayoutParams llp = (RelativeLayout.LayoutParams) lname.getLayoutParams();
            llp.width = RelativeLayout.LayoutParams.WRAP_CONTENT;

            TextView lastP = (TextView) vi.findViewById(R.id.lastplayed);
            lastP.setTypeface(timeFace);
            // Shows the model's text form of the last-played time, not the number used for
            // bucketing.
            lastP.setText(fr.getLastPlayedTime());

            ImageView thumb_image = (ImageView) vi.findViewById(R.id.list_image);
            // Loads through the shared image loader, passing the UID along with the picture URL.
            imageLoader.displayImage(fr.getPicURL(), thumb_image, fr.getUID());
        }
        else if (type == SECTION_VIEW_TYPE)
        {
            if (convertView == null)
            {
                vi = mInflater.inflate(R.layout.textseparator, null);
                LayoutScaleFactory.getInstance().scaleView(vi);
            }

            TextView name = (TextView) vi.findViewById(R.id.textSeparator);
            name.setTypeface(separatorHFace);
            name.setText(sectionsAndItems.get(position));

            // The separator layout carries a second label, set to a fixed column title on every
            // header.
            TextView lastPS = (TextView) vi.findViewById(R.id.lastplayedSeparator);
            lastPS.setTypeface(separatorTFace);
            lastPS.setText("Last Played");
        }
        else
        {
            // Unreachable, since getItemViewType returns only the two types above.
            vi = null;
        }

        return vi;
    }
}
