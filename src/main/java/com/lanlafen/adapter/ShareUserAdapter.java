/*
 * RecyclerView adapter that lists shared users from a list of encoded strings, parsing each entry
 * into client id, nickname and access level at bind time. Callers fill the list with updateDatas
 * and can drop one entry by client id with removeClient; both redraw the whole list. Taps on a row
 * and on its access bar go to one optional ItemListener along with the parsed values.
 */
package com.lanlafen.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanlafen.widget.JBar;
import com.x.srihome.R;

import java.util.ArrayList;
import java.util.List;

public class ShareUserAdapter extends RecyclerView.Adapter <ShareUserAdapter.ClientViewHolder> {

    public interface ItemListener {
        void onItemClick(View view, String clientId, String nickname);
        void onAccessLevelClick(View view, String clientId, String nickname, int accessLevel);
    }

    LayoutInflater  inflater;
    /**
     * Raw entries, one per row; getDatas hands out this same list, so changes made through it are
     * not shown until the adapter is notified.
     */
    ArrayList<String> mDatas = new ArrayList<>();
    Handler mHandler = new Handler(Looper.getMainLooper());
    Context mContext;
    private ItemListener mOnItemListener;

    public ShareUserAdapter(Context context){
        this.mContext = context;
        inflater = LayoutInflater.from(context);
        mDatas = new ArrayList<>();
    }

    // Entries read as "clientId|nickname:...", with the access level as the last digit
    private int getDataAccessLevel(String data)
    {
        // Only the final character is parsed, so "id|name:2" gives 2, while an empty string or a
        // non-digit last character leaves the default 0.
        int accessLevel = 0 ;
        try
        {
            String value = String.valueOf(data.charAt(data.length()-1));
            accessLevel = Integer.parseInt(value);
        } catch (Exception e) { }
        return accessLevel;
    }

    private String getDataClientID(String data)
    {
        String uid = "" ;
        try
        {
            // Text before the first "|"; an entry without any "|" comes back whole.
            uid = data.split("\\|")[0];
        } catch (Exception e) { }
        return uid;
    }

    private String getDataNickname(String data)
    {
        String nickname = "" ;
        try
        {
            // Takes the text before the first ":" and then the part after the first "|", so
            // "abc|Bob:2" gives "Bob"; without a "|" there the index fails and the nickname stays
            // empty.
            String temp = data.split(":")[0];
            nickname = temp.split("\\|")[1];
        } catch (Exception e) { }
        return nickname;
    }

    public List<String> getDatas(){
        return mDatas;
    }

    @Override
    public int getItemCount() {
        if(mDatas == null) return 0;
        return mDatas.size();
    }

    public void removeClient(String clientid)
    {
        // The empty string marks no match; only the first entry whose id matches is removed, and
        // nothing is redrawn when none matches.
        String data = "";
        for(String getData : mDatas)
        {
            String client = getDataClientID(getData);
            if(client.equals(clientid))
            {
                data = getData;
                break;
            }
        }
        if(!data.equals("")) {
            mDatas.remove(data);
            notifyDataSetChanged();
        }
    }

    public void setOnItemListener(ItemListener listener){
        this.mOnItemListener = listener;
    }

    /**
     * The argument is not read; the call only redraws every row.
     */
    public void setSelectedIndex(int degress){
        notifyDataSetChanged();
    }

    public void updateDatas(List<String> datas){
        mDatas.clear();
        mDatas.addAll(datas);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(ClientViewHolder holder, int position) {

        int accessLevel = ShareUserAdapter.this.getDataAccessLevel(mDatas.get(position));
        final String clientId   = ShareUserAdapter.this.getDataClientID(mDatas.get(position));
        final String nickname   = ShareUserAdapter.this.getDataNickname(mDatas.get(position));

        holder.clientIdText.setText(mContext.getResources().getString(R.string.n4)+":"+clientId);
        holder.nicknameText.setText(mContext.getResources().getString(R.string.o4)+":"+nickname);
        String degree;
        // Level 2 gets one label, and every other value gets the other, including the 0 from an
        // unparsable entry.
        if(accessLevel ==2){
            degree = mContext.getString(R.string.E2);
        }
        else{
            degree = mContext.getString(R.string.Q4);
        }
        holder.accessText.setText(mContext.getResources().getString(R.string.p4)+":"+degree);

        // Listeners are set again on each bind because holders are recycled; the captured id,
        // nickname and level belong to the row being bound.
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mOnItemListener != null){
                    mOnItemListener.onItemClick(holder.itemView, clientId, nickname);
                }
            }
        });

        holder.accessBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mOnItemListener != null){
                    mOnItemListener.onAccessLevelClick(holder.itemView, clientId, nickname, accessLevel);
                }
            }
        });

    }

    @Override
    public ClientViewHolder onCreateViewHolder(ViewGroup viewgroup, int viewType) {
        View view = inflater.inflate(R.layout.o1, viewgroup, false);
        return new ClientViewHolder(view);
    }

    /**
     * Looks up the row's views once, so binding does not search the layout again.
     */
    class ClientViewHolder extends RecyclerView.ViewHolder {

        public JBar accessBar;
        public TextView accessText;
        public TextView clientIdText;
        public TextView nicknameText;
        public RelativeLayout itemLayout;

        public ClientViewHolder(View view){
            super(view);
            accessBar = (JBar) view.findViewById(R.id.b);
            itemLayout = view.findViewById(R.id.P5);
            clientIdText = view.findViewById(R.id.T8);
            nicknameText = view.findViewById(R.id.d9);
            accessText = view.findViewById(R.id.j9);
        }
    }
}
