/*
 * Declares insert, list-all and delete-by-id operations for draft entities.
 */
package com.seldetix.customer;

import java.util.List;

public interface DraftDao {

    long insertDraft(DraftEntity draft);

    List<DraftEntity> getAllDrafts();

    void deleteDraft(int id);
}
