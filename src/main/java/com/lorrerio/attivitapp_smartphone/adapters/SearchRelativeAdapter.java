/*
 * Shows users matching a text query in a RecyclerView and reports which one is tapped. The Filter
 * searches the source list contactList, and its publishResults refills contactListFiltered and
 * calls notifyDataSetChanged. Every other method reads only contactListFiltered, so no rows appear
 * until getFilter().filter(...) has published once. onBindViewHolder fills each row from the
 * filtered list and sets a click that hands that row's user to the ContactsAdapterListener. The
 * filtered list is changed in place and never replaced, which lets the field stay final.
 */
package com.lorrerio.attivitapp_smartphone.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.lorrerio.attivitapp_smartphone.R;
import com.lorrerio.restlibrary.model.User;

import java.util.TimeZone;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class SearchRelativeAdapter extends RecyclerView.Adapter<SearchRelativeAdapter.MyViewHolder>
        implements Filterable {

    private final Context context;
    /**
     * Held by reference and only read by the filter; it is the full set that each query searches.
     */
    private final List<User> contactList;
    /**
     * Starts empty and is the only list the adapter displays or counts; publishResults clears and
     * refills it.
     */
    private final List<User> contactListFiltered;
    private final ContactsAdapterListener listener;

    public SearchRelativeAdapter(
            Context context,
            List<User> contactList,
            ContactsAdapterListener listener) {
        this.context = context;
        this.listener = listener;
        this.contactList = contactList;
        this.contactListFiltered = new ArrayList<>();
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.user_row_layout, parent, false);

        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {
        // A position beyond the filtered list binds nothing, leaving whatever the recycled holder
        // showed before.
        if (position < contactListFiltered.size()) {
            final User contact = contactListFiltered.get(position);
            holder.name.setText(contact.getFirst_name());
            holder.lastname.setText(contact.getLast_name());
            if (contact.getEmail() != null) {
                holder.email.setText(contact.getEmail());
                holder.email.setVisibility(View.VISIBLE);
            } else holder.email.setVisibility(View.GONE);
            if (contact.getPhone() != null) {
                holder.phone.setVisibility(View.VISIBLE);
                holder.phone.setText(contact.getPhone());
            } else
                holder.phone.setVisibility(View.GONE);
            holder.coinsText.setText(String.valueOf(contact.getCoins()));
            try {
                // Calendar.getInstance uses the device's default time zone, so the fields read
                // below are local time; for example, 2023-01-05T14:07:30.000Z on a device at UTC+1
                // shows "5/1/2023 - 15:07".
                Calendar c = Calendar.getInstance();
                String last_receipt = contact.getLast_receipt_at();
                // Parses UTC timestamps such as 2023-01-05T14:07:30.000Z; minutes are padded to two
                // digits, so 14:07 shows as "14:07".
                @SuppressLint("SimpleDateFormat") DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                // Parsing is pinned to GMT so the literal 'Z' suffix is read as UTC rather than in
                // the device zone.
                df.setTimeZone(TimeZone.getTimeZone("GMT"));
                holder.last_visit.setText("");
                // A null last_receipt_at throws NullPointerException here and an unparseable one
                // throws ParseException; either way last_visit stays empty, not with the text from
                // its previous binding.
                c.setTime(df.parse(last_receipt));
                int year = c.get(Calendar.YEAR);
                // Calendar.MONTH is zero-based, so January (0) becomes 1.
                int month = c.get(Calendar.MONTH) + 1;
                int day = c.get(Calendar.DAY_OF_MONTH);
                int hour = c.get(Calendar.HOUR_OF_DAY);
                int minute = c.get(Calendar.MINUTE);

                // Only minutes are zero-padded; day, month and hour are not, so a morning visit
                // shows as "5/1/2023 - 9:07".
                holder.last_visit.setText(day + "/" + month + "/" + year + " - " + hour + ":" + String.format("%02d", minute));
            } catch (ParseException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            // The placeholder shown while the avatar loads is picked in order: non-binary gives
            // the _o drawable, otherwise female gives _f, and anything else gives _m.
            Picasso.get().load(contact.getAvatar_url())
                    .placeholder(contact.isGenderNotBinary() ? R.drawable.default_user_avatar_o : contact.isFemale() ?
                            R.drawable.default_user_avatar_f : R.drawable.default_user_avatar_m)
                    .into(holder.avatar);

            // The click reads contactListFiltered at the bound position at tap time, not the
            // contact captured above.
            holder.itemView.setOnClickListener(view -> listener.onContactSelected(contactListFiltered.get(position)));
        }
    }

    @Override
    public int getItemCount() {
        // Counts the filtered list, so the adapter reports zero rows before the first filter
        // result is published.
        return contactListFiltered.size();
    }

    @Override
    public Filter getFilter() {

        return filter;
    }

    public interface ContactsAdapterListener {
        void onContactSelected(User contact);
    }

    /**
     * performFiltering builds a fresh list from contactList, and publishResults copies it into
     * contactListFiltered; Android's Filter runs the first on a worker thread and the second on
     * the UI thread.
     */
    private final Filter filter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence str) {
            FilterResults filterResults = new FilterResults();
            String charString = str.toString();
            // An empty query leaves values null, and publishResults turns that into an empty list,
            // so clearing the search shows no rows rather than all users.
            if (!charString.isEmpty()) {
                List<User> filteredList = new ArrayList<>();
                // Matching is a case-insensitive substring test; the joined full-name check
                // catches queries that span the space, such as "n l" for first name "Ann" and last
                // name "Lee".
                for (User row : contactList) {

                    // match on first name, last name, full name, email or phone
                    if (row.getFirst_name().toLowerCase().contains(charString.toLowerCase()) ||
                            row.getLast_name().toLowerCase().contains(charString.toLowerCase())
                            || (row.getFirst_name() + " " + row.getLast_name()).toLowerCase().contains(charString.toLowerCase())
                            || (row.getEmail() != null && row.getEmail().toLowerCase().contains(charString.toLowerCase()))
                            || (row.getPhone() != null && row.getPhone().toLowerCase().contains(charString.toLowerCase()))) {
                        filteredList.add(row);
                    }
                }
                // Null emails and phones simply fail to match, and the list is returned even when
                // nothing matched.
                filterResults.values = filteredList;
            }

            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            // Clears before refilling so rows from the previous query never remain.
            contactListFiltered.clear();
            // Null values, which come from an empty query, leave the list cleared.
            if (filterResults.values != null)
                contactListFiltered.addAll(((List<User>) filterResults.values));
            notifyDataSetChanged();
        }
    };

    /**
     * Looks up the row's views once per inflated row so that binding does not repeat findViewById.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView name;
        private final TextView lastname;
        private final TextView email;
        private final TextView phone;
        public ImageView avatar;
        private final TextView last_visit;
        private final TextView coinsText;

        public MyViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.name);
            lastname = view.findViewById(R.id.lastname);
            email = view.findViewById(R.id.email);
            phone = view.findViewById(R.id.phone);
            avatar = view.findViewById(R.id.avatar);
            last_visit = view.findViewById(R.id.last_visit);
            coinsText = view.findViewById(R.id.coinsText);

        }
    }
}
