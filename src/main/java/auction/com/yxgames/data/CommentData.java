/*
 * Groups comments by gid in sets ordered by cid, highest first, filled one comment at a time
 * through setComments.
 */
package auction.com.yxgames.data;

import auction.com.yxgames.model.CommentModel;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class CommentData extends AuctionBaseData  {
    private static CommentData instance ;
    private Map<Integer,Set<CommentModel>>  comments = new HashMap<>();

    public static CommentData getInstance() {
        if ( instance == null ) {
            instance = new CommentData();
        }
        return instance;
    }

    public Set<CommentModel> getComments(int gid) {
        Set<CommentModel> commentsSet = comments.get(gid);

        if ( commentsSet == null ) {
            // For an unseen gid, a new empty set is returned without being stored, so nothing
            // added to it is kept.
            commentsSet = new TreeSet<CommentModel>();
        }
        return commentsSet;
    }

    public void setComments(final CommentModel commentModel) {
        Set<CommentModel> commentsSet = comments.get(commentModel.getGid());

        if ( commentsSet == null ) {
            commentsSet = new TreeSet<CommentModel>(new Comparator<CommentModel>() {
                @Override
                public int compare(CommentModel lhs, CommentModel rhs) {
                    // Sorts descending by cid, so cids 3, 9 and 5 iterate as 9, 5, 3. A comment
                    // whose cid is already present compares as 0, and TreeSet.add keeps the held
                    // one and drops the new one.
                    return (lhs.getCid() > rhs.getCid()) ? -1
                            : lhs.getCid() == rhs.getCid() ? 0
                            : 1;
                }
            }) {
                {
                    add(commentModel);
                }
            };
        } else {
            commentsSet.add(commentModel);
        }

        // Putting back an existing set is harmless; for a new set this is the step that stores it.
        comments.put(commentModel.getGid(),commentsSet);
    }

    @Override
    public void clear() {

    }
}
