/*
 * Shows contacts from a cursor in list rows and filters them by name prefix. Rows are inflated
 * from the stored layout, then bindView writes the contact name when the row is a TextView.
 * Filtering uses an installed FilterQueryProvider, or else queries the contacts provider directly.
 */
package gui;

import android.content.Context;
import android.database.Cursor;
import android.provider.Contacts.People;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filterable;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

/**
 * Adaptador personalizado para mostrar y filtrar los contactos por nombre
 *
 */
@Deprecated
@SuppressWarnings("deprecation")
public class CustomCursorAdapter extends SimpleCursorAdapter implements Filterable {
	/**
	 * Kept so the fallback filter query can reach the content resolver.
	 */
	private Context context;
	private int layout;

	public CustomCursorAdapter(Context context, int layout, Cursor cursor,
			String[] from, int[] to) {
		super(context, layout, cursor, from, to);
		this.context = context;
		this.layout = layout;
		
	}

	@Override
	public View newView(Context context, Cursor contactCursor, ViewGroup parent) {
		Cursor actualCursor = getCursor();
		LayoutInflater li = LayoutInflater.from(context);
		View resultado = li.inflate(layout, parent, false);

		String nombre = actualCursor.getString(actualCursor
				.getColumnIndex(People.NAME));
		TextView t = new TextView(context);
		if (t != null) {

			t.setText(nombre);

		}

		return resultado;
	}

	@Override
	public void bindView(View v, Context context, Cursor contactCursor) {
		super.bindView(v, context, contactCursor);
		String nombre = contactCursor.getString(contactCursor
				.getColumnIndex(People.NAME));
		// Other row layouts get only the superclass column mapping.
		TextView t = v instanceof TextView ? (TextView) v : null;
		if (t != null) {
			t.setText(nombre);
		}

	}

	@Override
	public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
		Cursor result;
		// An installed provider takes precedence over the built-in name query.
		if (getFilterQueryProvider() != null) {
			result = getFilterQueryProvider().runQuery(constraint);
		} else {
			StringBuilder where = null;
			String arg[] = null;
			
			// A null constraint leaves selection and arguments null, returning every contact.
			if (constraint != null) {
				where = new StringBuilder();
				where.append("UPPER(");
				where.append(People.NAME);
				where.append(") GLOB ?");
				// Both sides are upper-cased, and the trailing * makes GLOB a prefix match: "an"
				// becomes "AN*", matching "Ann" and "Andrew".
				arg = new String[] { constraint.toString().toUpperCase() + "*" };
			}

			result = context
					.getContentResolver()
					.query(android.provider.Contacts.People.CONTENT_URI, null,
							(where == null ? null : where.toString()), arg,
							People.NAME + " ASC");
		}
		return result;
	}
}
