-- Tables of the QC metric evaluation (PostgreSQL 15). Column order matters where the code reads
-- rows of "select *" by position.

-- Metric sets; listofmetrics holds the set's metric ids separated by commas.
create table dna_qcchart_metricsetslist (
	groupid serial primary key,
	groupname varchar(255) not null,
	createdon varchar(64),
	category varchar(255),
	metricsettype varchar(64),
	description text,
	listofmetrics text
);

create table dna_qcchart_metrics (
	metricid serial primary key,
	metricname varchar(255) not null,
	expression text,
	isstandard integer,
	owner varchar(255),
	createdon varchar(64),
	lastupdatedon varchar(64),
	description text
);

-- The limits of a metric in a metric set; a null limit is not set.
create table dna_qcchart_thresholds (
	thresholdtype integer,
	calculationtype integer,
	metricsetid integer not null,
	metricid integer not null,
	upperlimitconst double precision,
	upperwarninglimitconst double precision,
	lowerwarninglimitconst double precision,
	lowerlimitconst double precision,
	upperlimitvalue double precision,
	upperwarninglimitvalue double precision,
	lowerwarninglimitvalue double precision,
	lowerlimitvalue double precision,
	queryname varchar(255),
	owner varchar(255),
	isevaluator integer,
	creationdate varchar(64),
	lastupdated varchar(64),
	primary key (metricsetid, metricid)
);

-- Who changed the metric sets, and when.
create table dna_qcchart_metricslog (
	logtime timestamp,
	logid varchar(64),
	personid varchar(255),
	description varchar(255),
	details text
);

-- The SNP QC metric thresholds of a metric set:
-- {metric name: {"isSelected": bool, "thresholds": [lower, upper], "doNotCheckEquals": bool}}.
create table cyto_snp_qcmetric_thresholds (
	metricsetid integer primary key,
	thresholds jsonb not null
);

-- An analysis record of a microarray; metricsetname is the metric set it is judged by.
create table cyto_record (
	recordid varchar(64) primary key,
	microarrayid varchar(64) not null,
	designname varchar(255),
	metricsetname varchar(255),
	snpsettingsapplied boolean not null default false
);

-- The QC metrics computed for a record, by metric name.
create table cyto_record_subresults (
	recordid varchar(64) primary key,
	qcmetrics jsonb
);

create table dna_microarray (
	microarrayid varchar(64) primary key,
	name varchar(255),
	barcode varchar(64),
	fefilename varchar(1024),
	iscomplete boolean not null default true
);

create table dna_microarray_attributes (
	microarrayid varchar(64) not null,
	name varchar(255) not null,
	value text,
	primary key (microarrayid, name)
);

-- The feature extraction parameters (isstat false) and statistics (isstat true) of a microarray.
create table dna_microarray_sampleinfo (
	microarrayid varchar(64) not null,
	name varchar(255) not null,
	type varchar(64),
	value text,
	isstat boolean not null,
	primary key (microarrayid, name, isstat)
);

-- amadid is the design identifier of the slide barcodes.
create table dna_design (
	designname varchar(255) primary key,
	amadid varchar(64),
	numarrays varchar(16)
);

-- The QC metric limits of a design; design is its name (its id in a migration source database).
create table cyto_design_qcmetric_thresholds (
	design varchar(255) not null,
	metricname varchar(255) not null,
	lowerlimit double precision,
	upperlimit double precision,
	primary key (design, metricname)
);

-- Display names of the statistics and parameter columns.
create table dna_disp_names_stats_params (
	columnname varchar(255) primary key,
	displayname varchar(255),
	indexnum integer,
	shown varchar(16),
	type varchar(64),
	isstat boolean
);

create table dna_qcchart_charts (
	qcchartid integer primary key,
	qcchartname varchar(255),
	author varchar(255),
	orderbycolumn varchar(255)
);
