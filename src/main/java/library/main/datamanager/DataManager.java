/*
 * Groups the four parts of one data request so that WebService can get the input, output, query
 * and filter from a single object. Calling getQuery binds the query again every time. getQueryArgs
 * returns the values of the latest binding, so call getQuery first if its arguments are to match.
 */
package library.main.datamanager;

public class DataManager 
{
/*---------------------------------------------------- object define -----------------------------------------------------*/
	private AbstractInputData abstractInputData;
	private AbstractOutputData abstractOutputData;
	private AbstractQuery query;
	private DataFilter dataFilter;
/*------------------------------------------------------------------------------------------------------------------------*/	

/*---------------------------------------------------- Constructor -------------------------------------------------------*/
	public DataManager(AbstractInputData abstractInputData, AbstractOutputData abstractOutputData, AbstractQuery query, DataFilter dataFilter)
	{
		this.abstractInputData = abstractInputData;
		this.abstractOutputData = abstractOutputData;
		this.query = query;
		this.dataFilter = dataFilter;
	}
/*------------------------------------------------------------------------------------------------------------------------*/	
	
/*---------------------------------------------------- 2. set & get ------------------------------------------------------*/
	public AbstractInputData getAbstractInputData()
	{
		return this.abstractInputData;
	}
	
	public AbstractOutputData getAbstractOutputData()
	{
		return this.abstractOutputData;
	}
	
	public String getQuery()
	{
		// Each call reruns bindQuery, which rebuilds the argument list that getQueryArgs reads.
		return this.query.bindQuery();
	}
	
	public String[] getQueryArgs()
	{
		// Returns one value for each '?' of the most recently bound query string.
		return this.query.getArgs();
	}
	
	public DataFilter getDataFilter()
	{
		return this.dataFilter;
	}
/*------------------------------------------------------------------------------------------------------------------------*/
}
