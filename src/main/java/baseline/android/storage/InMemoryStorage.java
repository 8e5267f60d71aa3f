/*
 * Keeps the last organization lookup list in a volatile field, so a list saved on one thread is
 * seen by readers on others. clear resets it to an immutable empty list.
 */
package baseline.android.storage;

import com.pridemex.common.model.OrganizationLookupItem;

import java.util.Collections;
import java.util.List;

/**
 * Holds what lives only as long as the process.
 */
public class InMemoryStorage {
    private volatile List<OrganizationLookupItem> organizationsLookup = Collections.emptyList();

    public void saveOrganizationLookup(List<OrganizationLookupItem> organizations) {
        organizationsLookup = organizations;
    }

    public List<OrganizationLookupItem> getOrganizationsLookup() {
        return organizationsLookup;
    }

    public void clear() {
        organizationsLookup = Collections.emptyList();
    }
}
