package ilog.views.chart.datax.tree.internal;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.tree.TreePath;

/**
 * The links of a node stored in a tree model: its parent, its path from
 * the root and its ordered children.
 */
public class IlvTreeNodeLinks
{
	private Object parent;
	private TreePath path;
	private List<Object> children;

	IlvTreeNodeLinks()
	{
		this.children = new ArrayList<Object>();
	}

	/**
	 * Returns the parent of the node, or <code>null</code> for the root.
	 */
	public Object getParent()
	{
		return parent;
	}

	/**
	 * Returns the path from the root to the node.
	 */
	public TreePath getPath()
	{
		return path;
	}

	/**
	 * Sets the parent of the node and its path from the root.
	 * @param parent The parent node, <code>null</code> for the root
	 * @param path The path from the root to the node
	 */
	public void setParentAndPath(Object parent, TreePath path)
	{
		this.parent = parent;
		this.path = path;
	}

	/**
	 * Returns the live, ordered list of the children of the node.
	 */
	public List getChildren()
	{
		return children;
	}

	/**
	 * Returns the number of children of the node.
	 */
	public int getChildrenCount()
	{
		return children.size();
	}

	/**
	 * Inserts children at the given position.
	 * @param newChildren The children to insert
	 * @param index The position of the first inserted child
	 */
	public void insertChildren(Object[] newChildren, int index)
	{
		children.addAll(index, Arrays.asList(newChildren));
	}

	/**
	 * Removes children. When they are not found in a row at the given
	 * position, each one is looked up.
	 * @param oldChildren The children to remove
	 * @param index The position of the first removed child
	 */
	public void removeChildren(Object[] oldChildren, int index)
	{
		int n = oldChildren.length;
		if (n == 0)
			return;
		boolean inRow = index >= 0 && index + n <= children.size();
		for (int i = 0; inRow && i < n; i++)
			inRow = children.get(index + i) == oldChildren[i];
		if (inRow)
		{
			children.subList(index, index + n).clear();
			return;
		}
		for (int i = 0; i < n; i++)
		{
			for (int j = 0; j < children.size(); j++)
			{
				if (children.get(j) == oldChildren[i])
				{
					children.remove(j);
					break;
				}
			}
		}
	}

	/**
	 * Copies the links of the given node into this one; the children list
	 * is copied, not shared.
	 */
	void copyLinks(IlvTreeNodeLinks other)
	{
		this.parent = other.parent;
		this.path = other.path;
		this.children = new ArrayList<Object>(other.children);
	}
}
