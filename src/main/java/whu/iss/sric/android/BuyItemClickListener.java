/*
 * Handles the confirm button of a purchase dialog. It parses the typed amount into owner.unitPrice
 * and, when that is above zero, passes it times owner.coins to owner.requestCost. Otherwise it
 * shows a toast.
 */
package whu.iss.sric.android;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.widget.EditText;
import android.widget.Toast;

class BuyItemClickListener implements OnClickListener
{
	private final EditText amountInput;
	final GameFirst owner;
	
	BuyItemClickListener(GameFirst activity, EditText input)
	{
		owner = activity;
		amountInput = input;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		// Reset first, so a failed parse leaves unitPrice at 0 rather than an earlier value.
		owner.unitPrice = 0;
		try
		{
			owner.unitPrice = Integer.parseInt(amountInput.getText().toString().trim() );
			if(owner.unitPrice > 0)
			{
				owner.requestCost(owner.unitPrice * owner.coins);
			}
			else
			{
				Toast.makeText(owner, "请输入大于0的数字", Toast.LENGTH_SHORT).show();
			}
		}
		catch(Exception ex)
		{
			// Non-numeric text, and numbers beyond int range, make parseInt throw and end up here.
			Toast.makeText(owner, "请正确输入需要购买的道具数量", Toast.LENGTH_SHORT).show();
		}
	}
}
