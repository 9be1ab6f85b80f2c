package ilog.views.chart.rwc.styling;

import ilog.views.chart.rwc.resource.IlvResourceRepository;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A list of client script files that the resource servlet serves as one
 * resource. A file set registers itself with the
 * {@link IlvResourceRepository} when it is created.
 */
public class IlvFileSet {

	private List<String> files;

	/**
	 * Creates a file set and registers it.
	 * @param files the names of the files, in the order they are served.
	 */
	public IlvFileSet(String[] files) {
		List<String> list = new ArrayList<String>();
		for (int i = 0; i < files.length; i++)
			list.add(files[i]);
		this.files = Collections.unmodifiableList(list);
		IlvResourceRepository.registerResource(this);
	}

	/**
	 * Returns the names of the files, in the order they are served.
	 */
	public List<String> getFiles() {
		return files;
	}
}
