// Stand-in for the maker's engine, which is not served anywhere.
package com.camelgames.framework.ui;

public interface Callback
{
	void excute(UI area);
}
