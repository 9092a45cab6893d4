/*
 * Builds the list of all app friends, grouped under first-letter headers. init reads the friends
 * and collects their distinct first letters. It sorts the letters and lays out each header
 * followed by its matching friends' toString values in one flat list. The letter map then holds
 * each header's position, so getItemViewType treats any position found among its values as a
 * header. getView inflates one of two row layouts by that type, looks each friend up again by the
 * stored string, and fills in names, picture and coin icon. init must run before the list is
 * shown, and a second call appends to the existing lists.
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
import com.jalnera.internal.facebook.CTFBManager;
import com.jalnera.whossmarter.ImageLoader;
import com.jalnera.whossmarter.WhosSmarter;
import com.jalnera.whossmarter.utils.LayoutScaleFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

public class FacebookAllFriendsAdapter extends BaseAdapter
{
    public ImageLoader                 imageLoader;
    private LayoutInflater             mInflater;
    /**
     * Flat row list in display order: a letter string for each header row and a friend's toString
     * for each friend row.
     */
    ArrayList<String>                  sectionsAndItems              = new ArrayList<String>();
    /**
     * Maps a first letter to a position; after init each value is that header's index in
     * sectionsAndItems, which is how header rows are recognised.
     */
    BidirectionalMap<String, Integer>  alphaIndexer                  = new BidirectionalMap<String, Integer>();
    /**
     * Distinct first letters, sorted into header order by init.
     */
    ArrayList<String>                  keyList                       = new ArrayList<String>();

    /**
     * Two layouts are declared, so a recycled view passed back to getView is always one built for
     * the same row type.
     */
    public static final int            VIEW_TYPES_COUNT              = 2;
    public static final int            ITEM_VIEW_TYPE                = 0;
    public static final int            SECTION_VIEW_TYPE             = 1;

    /**
     * Static, so each new adapter reloads these from assets and replaces the shared values.
     */
    private static Typeface            firstNameFace;
    private static Typeface            lastNameFace;
    private static Typeface            separatorFace;

    public FacebookAllFriendsAdapter()
    {
        // Needs the activity from WhosSmarter to exist at construction time.
        mInflater = (LayoutInflater) WhosSmarter.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.imageLoader = ImageLoader.getInstance();

        firstNameFace = Typeface.createFromAsset(WhosSmarter.getActivity().getAssets(), "Calibri-Bold.ttf");
        lastNameFace = Typeface.createFromAsset(WhosSmarter.getActivity().getAssets(), "Calibri.ttf");
        separatorFace = Typeface.createFromAsset(WhosSmarter.getActivity().getAssets(), "Calibri-Bold.ttf");
    }

    /**
     * Fills the row list from the friend handler's current data; each first name needs at least
     * one character for substring(0, 1).
     */
    public void init()
    {
        ArrayList<CTFBFriendModel> allFriends = CTFBFriendListHandler.getInstance().getAllAppFriends();
        // Seeds one map entry per first letter; the stored friend index is temporary and is
        // replaced further down.
        for (int i = allFriends.size() - 1; i >= 0; i--)
        {
            String element = allFriends.get(i).getFirstName();
            alphaIndexer.put(element.substring(0, 1), i);
        }

        Iterator<String> iteratorKey = alphaIndexer.keySet().iterator();
        while(iteratorKey.hasNext())
        {
            String key = iteratorKey.next();
            keyList.add(key);
        }

        // String order puts upper-case letters before lower-case ones, so a "Z" header comes
        // before an "a" header.
        Collections.sort(keyList);
        int i;
        for (String s : keyList)
        {
            // Each letter header is followed by the friends whose first name starts with it;
            // the indexer is remapped to the header's list position.
            sectionsAndItems.add(s);
            // Header index, e.g. with letters A (two friends) and B: A gets 0, its friends 1 and
            // 2, then B gets 3.
            int pos = sectionsAndItems.indexOf(s);
            // The temporary friend index is dropped before the header position is stored under the
            // same letter.
            alphaIndexer.removeByKey(s);
            alphaIndexer.put(s, pos);
            for (i = 0; i < allFriends.size(); i++)
            {
                // Matching is by case, as the keys are, so "a" and "A" each collect their own.
                if ( s.equals(allFriends.get(i).getFirstName().substring(0, 1)) )
                {
                    // Friends keep the handler's order within a letter; this string is what
                    // getView later passes to findFriendByUserName.
                    sectionsAndItems.add( allFriends.get(i).toString() );
                }
            }
        }
    }

    /**
     * Only notifies observers of a change; the rows themselves come from init.
     */
    public void addItem(final String item)
    {
        notifyDataSetChanged();
    }

    @Override
    public int getCount()
    {
        return sectionsAndItems.size();
    }

    @Override
    public String getItem(int position)
    {
        // Header rows return null, friend rows the stored friend string.
        final int type = this.getItemViewType(position);

        if (type == ITEM_VIEW_TYPE)
        {
            return sectionsAndItems.get(position);
        }
        else
        {
            return null;
        }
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
        // Header rows cannot be selected or clicked.
        return this.getItemViewType(position) != SECTION_VIEW_TYPE;
    }

    @Override
    public int getItemViewType(int position)
    {
        // True exactly for header positions once init has remapped every letter.
        if (alphaIndexer.containsValue(position))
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

        String frIdnName;
        if (type == ITEM_VIEW_TYPE)
        {
            // A non-null convertView was recycled for this same type, so it already has the
            // fbfriend layout.
            if (convertView == null)
            {
                vi = mInflater.inflate(R.layout.fbfriend, null);
                LayoutScaleFactory.getInstance().scaleView(vi);
            }

            frIdnName = sectionsAndItems.get(position);
            // The row shows this model's data, found from the stored string.
            CTFBFriendModel fr =
                    CTFBFriendListHandler.getInstance().findFriendByUserName(frIdnName);

            TextView fname = (TextView) vi.findViewById(R.id.allFirstName);
            fname.setTypeface(firstNameFace);
            fname.setText(fr.getFirstName());
            RelativeLayout.LayoutParams flp = (RelativeLayout.LayoutParams) fname.getLayoutParams();
            // Width is reset to wrap content on every bind, so each name field sizes to its text.
            flp.width = RelativeLayout.LayoutParams.WRAP_CONTENT;

            TextView lname = (TextView) vi.findViewById(R.id.allLastName);
            lname.setTypeface(lastNameFace);
            lname.setText(fr.getLastName());
            RelativeLayout.LayoutParams llp = (RelativeLayout.LayoutParams) lname.getLayoutParams();
            llp.width = RelativeLayout.LayoutParams.WRAP_CONTENT;

            ImageView thumb_image = (ImageView) vi.findViewById(R.id.alllist_image);
            imageLoader.displayImage(fr.getPicURL(), thumb_image, fr.getUID());

            // Made visible first, because a recycled row keeps the hidden state from an invited
            // friend it showed before.
            ImageView coinView = (ImageView) vi.findViewById(R.id.coinImage);
            coinView.setVisibility(View.VISIBLE);

            String fbId = fr.getUID();
            // Invitation state comes from a native call keyed by the friend's UID.
            boolean isAlreadyInvited = CTFBManager.nativeIsFacebookFriendAlreadyInvited(fbId);
            if ( isAlreadyInvited )
            {
                coinView.setVisibility(View.INVISIBLE);
            }
        }
        else if (type == SECTION_VIEW_TYPE)
        {
            if (convertView == null)
            {
                vi = mInflater.inflate(R.layout.textseparator, null);
                LayoutScaleFactory.getInstance().scaleView(vi);
            }

            TextView name = (TextView) vi.findViewById(R.id.textSeparator);
            name.setTypeface(separatorFace);
            name.setText(sectionsAndItems.get(position));
        }
        else
        {
            // Unreachable, since getItemViewType returns only the two types above.
            vi = null;
        }

        return vi;
    }
}
