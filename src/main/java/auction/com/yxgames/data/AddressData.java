/*
 * Caches address records in memory by aid, alongside an ordered list of aids, through one lazily
 * created shared instance. setAddresses fills the map and setAddressList fills the list
 * separately, so an address is both listed and resolvable only after both calls.
 */
package auction.com.yxgames.data;

import auction.com.yxgames.model.AddressModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddressData extends AuctionBaseData {
    private static AddressData instance;

    Map<Integer,AddressModel> addresses = new HashMap<>();
    List<Integer> addressList = new ArrayList<>();

    public static AddressData getInstance() {
        if ( instance == null )
            instance = new AddressData();
        return instance;
    }

    public AddressModel getAddresses(int aid) {
        return addresses.get(aid);
    }

    public void setAddresses(AddressModel address) {
        addresses.put(address.getAid(),address);
    }

    public List<Integer> getAddressList() {
        return addressList;
    }

    /**
     * contains is a linear scan, so each aid is kept once, in first-arrival order.
     */
    public void setAddressList(int aid) {
        if ( !addressList.contains(aid) )
            addressList.add(aid);
    }

    @Override
    public void clear() {
        if ( addressList != null )
            addressList.clear();
        if ( addresses != null )
            addresses.clear();
    }
}
