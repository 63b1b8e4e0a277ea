/*
 * Shows the cards of one set in a list. onCreate reads the set name from the launching intent's
 * extra and falls back to CardSets.MISC when it is absent. It then loads the set through
 * CardSets.getSet and binds a CardListAdapter to the list. If loading throws, the adapter stays
 * null and an error message becomes the list's empty view instead. onResume and the refresh menu
 * item both go through refresh, which redraws rows from the set already held, so changes made to
 * it elsewhere appear when the user returns.
 */
package lhsi.mcd.cardlist;

import adrt.ADRTLogCatReader;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import lhsi.mcd.R;
import lhsi.mcd.set.CardSet;
import lhsi.mcd.set.CardSets;

public class CardList extends Activity
	{

	public static final String INTENT_SET_EXTRA = "SetName";

	/* Data references */
	private CardSet set;
	private String setName;

	private CardListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
	        ADRTLogCatReader.onContext(this, "com.aide.ui");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_card_list);

		/* Get the name of the set this list is showing */
		this.setName = this.getIntent().getStringExtra(INTENT_SET_EXTRA);

		ProgressBar prog = new ProgressBar(this);
		prog.setLayoutParams(new ViewGroup.LayoutParams(
													ViewGroup.LayoutParams.WRAP_CONTENT,
													ViewGroup.LayoutParams.WRAP_CONTENT));
		prog.setIndeterminate(true);

		// The progress bar is the list's empty view and stands in for rows while the adapter
		// reports none.
		this.getListView().setEmptyView(prog);

		if (this.setName == null)
			{
			this.setName = CardSets.MISC;
			}
		try
			{
			// Any exception from loading or binding lands in the catch below, with the adapter
			// left unset.
			this.set = CardSets.getSet(this.setName);
			this.setTitle(this.set.getSetName());
			this.adapter = new CardListAdapter(this, this.set);
			this.getListView().setAdapter(this.adapter);
			}
		catch (Exception e)
			{
			TextView t = new TextView(this);
			t.setText("Error loading set: " + e.getMessage());
			((ViewGroup) this.getListView().getParent()).addView(t);
			// The error text replaces the progress bar as the empty view, so the message shows in
			// place of the rows.
			this.getListView().setEmptyView(t);
			return;
			}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// onResume also runs right after onCreate, so the first refresh happens on every start.
		this.refresh();
	}

	private void refresh()
	{
		/* And update the list */
		if (this.adapter != null)
			{
			this.adapter.notifyDataSetChanged();
			}
	}

	private ListView getListView()
	{
		// The list is looked up on every call rather than kept in a field.
		return (ListView) this.findViewById(R.id.card_list);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.card_list, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
			{
			case R.id.refresh:
				this.refresh();
				return true;
			}

		return super.onOptionsItemSelected(item);
	}
	}
