/*
 * Overrides SuggestRoundViewAdapter's sizing methods: numberOfRowsInSection returns the suggestion
 * count fixed at construction, and numberOfSectionsInRow returns 2 for every index.
 */
package com.calnolia.app.adapter;

import android.content.Context;

import com.calnolia.app.model.UserSuggestion;

import java.util.List;
import java.util.Map;

public class SuggestAdapte extends SuggestRoundViewAdapter {
	private int count;

	public SuggestAdapte(List<Map<String, Object>> data, Context context,
			List<UserSuggestion> list, List<String> headers) {
		super(data, context, list, headers);

		count = list.size();
	}

	@Override
	public int numberOfRowsInSection() {
		return count;
	}

	@Override
	public int numberOfSectionsInRow(int row) {
		return 2;
	}
}
